/*
 * Contains only int constants, grouped by kind into nested holders such as AttrIds, ColorIds and
 * LayoutIds, plus int arrays and positions in StyleableIds. Each scalar field is a compile-time
 * constant that javac inlines into its readers, so a changed value reaches them only when they are
 * rebuilt. Outside StyleableIds, values rise strictly within each holder, and no two holders share
 * a value range, so a scalar in one holder never equals a scalar in another.
 */
package app.report.core;

/**
 * The private constructor and all-static members mean the class is never instantiated; values are
 * read by path, as in ResourceIds.LayoutIds.layoutA.
 */
public final class ResourceIds {
    private ResourceIds() {
    }

    /**
     * attrA to attrU, twenty-one rising values between 2130903079 and 2130903730. Many reappear in
     * the StyleableIds arrays; attrT, for instance, is the second entry of styleableGroupE.
     */
    public static final class AttrIds {
        public static final int attrA = 2130903079;
        public static final int attrB = 2130903237;
        public static final int attrC = 2130903335;
        public static final int attrD = 2130903337;
        public static final int attrE = 2130903338;
        public static final int attrF = 2130903339;
        public static final int attrG = 2130903340;
        public static final int attrH = 2130903341;
        public static final int attrI = 2130903342;
        public static final int attrJ = 2130903344;
        public static final int attrK = 2130903345;
        public static final int attrL = 2130903346;
        public static final int attrM = 2130903394;
        public static final int attrN = 2130903401;
        public static final int attrO = 2130903402;
        public static final int attrP = 2130903403;
        public static final int attrQ = 2130903448;
        public static final int attrR = 2130903457;
        public static final int attrS = 2130903458;
        public static final int attrT = 2130903610;
        public static final int attrU = 2130903730;

        private AttrIds() {
        }
    }

    /**
     * Seven values, in two adjacent runs (2131034277 to 2131034279, then 2131034289 to 2131034291)
     * with boolD at 2131034284 between them.
     */
    public static final class BoolIds {
        public static final int boolA = 2131034277;
        public static final int boolB = 2131034278;
        public static final int boolC = 2131034279;
        public static final int boolD = 2131034284;
        public static final int boolE = 2131034289;
        public static final int boolF = 2131034290;
        public static final int boolG = 2131034291;

        private BoolIds() {
        }
    }

    /**
     * colorA to colorZ, twenty-six values. Within each run the numbers step by one: seven from
     * 2131099752, fifteen from 2131099887 and four from 2131099939.
     */
    public static final class ColorIds {
        public static final int colorA = 2131099752;
        public static final int colorB = 2131099753;
        public static final int colorC = 2131099754;
        public static final int colorD = 2131099755;
        public static final int colorE = 2131099756;
        public static final int colorF = 2131099757;
        public static final int colorG = 2131099758;
        public static final int colorH = 2131099887;
        public static final int colorI = 2131099888;
        public static final int colorJ = 2131099889;
        public static final int colorK = 2131099890;
        public static final int colorL = 2131099891;
        public static final int colorM = 2131099892;
        public static final int colorN = 2131099893;
        public static final int colorO = 2131099894;
        public static final int colorP = 2131099895;
        public static final int colorQ = 2131099896;
        public static final int colorR = 2131099897;
        public static final int colorS = 2131099898;
        public static final int colorT = 2131099899;
        public static final int colorU = 2131099900;
        public static final int colorV = 2131099901;
        public static final int colorW = 2131099939;
        public static final int colorX = 2131099940;
        public static final int colorY = 2131099941;
        public static final int colorZ = 2131099942;

        private ColorIds() {
        }
    }

    /**
     * dimenA to dimenL, twelve values in steps of exactly one, from 2131165392 to 2131165403.
     */
    public static final class DimenIds {
        public static final int dimenA = 2131165392;
        public static final int dimenB = 2131165393;
        public static final int dimenC = 2131165394;
        public static final int dimenD = 2131165395;
        public static final int dimenE = 2131165396;
        public static final int dimenF = 2131165397;
        public static final int dimenG = 2131165398;
        public static final int dimenH = 2131165399;
        public static final int dimenI = 2131165400;
        public static final int dimenJ = 2131165401;
        public static final int dimenK = 2131165402;
        public static final int dimenL = 2131165403;

        private DimenIds() {
        }
    }

    /**
     * Forty rising values. The drawableCap names carry on after drawableZ; drawableCapN, at
     * 2131231175, is the highest.
     */
    public static final class DrawableIds {
        public static final int drawableA = 2131230764;
        public static final int drawableB = 2131230772;
        public static final int drawableC = 2131230774;
        public static final int drawableD = 2131230775;
        public static final int drawableE = 2131230781;
        public static final int drawableF = 2131230782;
        public static final int drawableG = 2131230798;
        public static final int drawableH = 2131230810;
        public static final int drawableI = 2131230811;
        public static final int drawableJ = 2131230831;
        public static final int drawableK = 2131230841;
        public static final int drawableL = 2131230908;
        public static final int drawableM = 2131230909;
        public static final int drawableN = 2131230942;
        public static final int drawableO = 2131230966;
        public static final int drawableP = 2131230967;
        public static final int drawableQ = 2131230977;
        public static final int drawableR = 2131230980;
        public static final int drawableS = 2131231001;
        public static final int drawableT = 2131231003;
        public static final int drawableU = 2131231004;
        public static final int drawableV = 2131231014;
        public static final int drawableW = 2131231037;
        public static final int drawableX = 2131231038;
        public static final int drawableY = 2131231039;
        public static final int drawableZ = 2131231040;
        public static final int drawableCapA = 2131231041;
        public static final int drawableCapB = 2131231073;
        public static final int drawableCapC = 2131231074;
        public static final int drawableCapD = 2131231075;
        public static final int drawableCapE = 2131231123;
        public static final int drawableCapF = 2131231128;
        public static final int drawableCapG = 2131231146;
        public static final int drawableCapH = 2131231147;
        public static final int drawableCapI = 2131231148;
        public static final int drawableCapJ = 2131231150;
        public static final int drawableCapK = 2131231151;
        public static final int drawableCapL = 2131231160;
        public static final int drawableCapM = 2131231163;
        public static final int drawableCapN = 2131231175;

        private DrawableIds() {
        }
    }

    /**
     * integerA and integerB, 2131296260 and 2131296271, eleven apart.
     */
    public static final class IntegerIds {
        public static final int integerA = 2131296260;
        public static final int integerB = 2131296271;

        private IntegerIds() {
        }
    }

    /**
     * layoutA to layoutO, fifteen values stepping by one from 2131427426 to 2131427440.
     */
    public static final class LayoutIds {
        public static final int layoutA = 2131427426;
        public static final int layoutB = 2131427427;
        public static final int layoutC = 2131427428;
        public static final int layoutD = 2131427429;
        public static final int layoutE = 2131427430;
        public static final int layoutF = 2131427431;
        public static final int layoutG = 2131427432;
        public static final int layoutH = 2131427433;
        public static final int layoutI = 2131427434;
        public static final int layoutJ = 2131427435;
        public static final int layoutK = 2131427436;
        public static final int layoutL = 2131427437;
        public static final int layoutM = 2131427438;
        public static final int layoutN = 2131427439;
        public static final int layoutO = 2131427440;

        private LayoutIds() {
        }
    }

    /**
     * One value, menuA.
     */
    public static final class MenuIds {
        public static final int menuA = 2131558551;

        private MenuIds() {
        }
    }

    /**
     * stringA to stringM, thirteen values. The first ten step by one from 2131624278, and the last
     * three are 2131624463, 2131624464 and 2131624511.
     */
    public static final class StringIds {
        public static final int stringA = 2131624278;
        public static final int stringB = 2131624279;
        public static final int stringC = 2131624280;
        public static final int stringD = 2131624281;
        public static final int stringE = 2131624282;
        public static final int stringF = 2131624283;
        public static final int stringG = 2131624284;
        public static final int stringH = 2131624285;
        public static final int stringI = 2131624286;
        public static final int stringJ = 2131624287;
        public static final int stringK = 2131624463;
        public static final int stringL = 2131624464;
        public static final int stringM = 2131624511;

        private StringIds() {
        }
    }

    /**
     * Holds int arrays together with int positions. final on an array pins only the reference, so
     * elements stay writable at run time, and arrays are not inlined into readers; the scalar
     * positions are inlined as usual.
     */
    public static final class StyleableIds {
        /**
         * Three entries, ending with 2130903079, the value of AttrIds.attrA. The leading 16843173
         * opens styleableGroupV as well.
         */
        public static final int[] styleableGroupA = {16843173, 16843551, 2130903079};
        /**
         * styleableIdxA to styleableIdxH are 2 through 9. Nothing links them to a particular
         * array, and a position equal to or above an array's length throws
         * ArrayIndexOutOfBoundsException when used against it.
         */
        public static final int styleableIdxA = 2;
        public static final int styleableIdxB = 3;
        public static final int styleableIdxC = 4;
        public static final int styleableIdxD = 5;
        public static final int styleableIdxE = 6;
        public static final int styleableIdxF = 7;
        public static final int styleableIdxG = 8;
        public static final int styleableIdxH = 9;
        /**
         * Two entries, equal to AttrIds.attrM and AttrIds.attrT.
         */
        public static final int[] styleableGroupE = {2130903394, 2130903610};
        /**
         * styleableIdxJ to styleableIdxU are twelve consecutive positions, 0 to 11.
         */
        public static final int styleableIdxJ = 0;
        public static final int styleableIdxK = 1;
        public static final int styleableIdxL = 2;
        public static final int styleableIdxM = 3;
        public static final int styleableIdxN = 4;
        public static final int styleableIdxO = 5;
        public static final int styleableIdxP = 6;
        public static final int styleableIdxQ = 7;
        public static final int styleableIdxR = 8;
        public static final int styleableIdxS = 9;
        public static final int styleableIdxT = 10;
        public static final int styleableIdxU = 11;
        /**
         * Seven entries. 16842931 matches no AttrIds value, and the remaining six are attrN,
         * attrO, attrP, attrQ, attrR and attrS.
         */
        public static final int[] styleableGroupH = {16842931, 2130903401, 2130903402, 2130903403, 2130903448, 2130903457, 2130903458};
        public static final int styleableIdxW = 0;
        public static final int styleableIdxX = 1;
        /**
         * styleableIdxLowB to styleableIdxLowD are 0, 1 and 2, just as styleableIdxW and
         * styleableIdxX above are 0 and 1.
         */
        public static final int styleableIdxLowB = 0;
        public static final int styleableIdxLowC = 1;
        public static final int styleableIdxLowD = 2;
        /**
         * Seven entries stepping by one. The first six are attrD to attrI, and 2130903343 matches
         * no AttrIds value.
         */
        public static final int[] styleableGroupP = {2130903337, 2130903338, 2130903339, 2130903340, 2130903341, 2130903342, 2130903343};
        public static final int styleableIdxLowF = 0;
        public static final int styleableIdxLowG = 1;
        /**
         * Ten entries: five values from 16844082 matching no AttrIds value, then attrC, attrJ,
         * attrK, attrL and attrU.
         */
        public static final int[] styleableGroupX = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903335, 2130903344, 2130903345, 2130903346, 2130903730};
        /**
         * styleableIdxLowI to styleableIdxLowO are the seven positions 0 to 6.
         */
        public static final int styleableIdxLowI = 0;
        public static final int styleableIdxLowJ = 1;
        public static final int styleableIdxLowK = 2;
        public static final int styleableIdxLowL = 3;
        public static final int styleableIdxLowM = 4;
        public static final int styleableIdxLowN = 5;
        public static final int styleableIdxLowO = 6;
        /**
         * Twelve rising entries; none equals an AttrIds value.
         */
        public static final int[] styleableGroupI = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        /**
         * styleableIdxLowQ to styleableIdxLowW repeat positions 0 to 6.
         */
        public static final int styleableIdxLowQ = 0;
        public static final int styleableIdxLowR = 1;
        public static final int styleableIdxLowS = 2;
        public static final int styleableIdxLowT = 3;
        public static final int styleableIdxLowU = 4;
        public static final int styleableIdxLowV = 5;
        public static final int styleableIdxLowW = 6;
        /**
         * Two entries: 16843173, which also opens styleableGroupA, and 16844052, one above the
         * final entry of styleableGroupI.
         */
        public static final int[] styleableGroupV = {16843173, 16844052};
        /**
         * styleableIdxLowY and styleableIdxLowZ are 0 and 1.
         */
        public static final int styleableIdxLowY = 0;
        public static final int styleableIdxLowZ = 1;

        private StyleableIds() {
        }
    }

    /**
     * xmlA, 2131755008, the highest scalar in this class.
     */
    public static final class XmlIds {
        public static final int xmlA = 2131755008;

        private XmlIds() {
        }
    }
}
