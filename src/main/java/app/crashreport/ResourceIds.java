/*
 * Keeps int resource ids as constants, grouped by kind in nested holders, together with int arrays
 * whose `_N` constants index into them. There is no logic. Code reads a field, or reads an array
 * and looks up a result by the matching `_N` constant, so reordering an array means renumbering
 * its index constants too. The outer class and each nested class have only a private constructor,
 * so they serve only as static namespaces.
 */
package app.crashreport;

/**
 * Resource ids of this module. Each field is named after the hex value of its id; a styleable
 * array is named after its last entry and its indices add the position in that array.
 */
public final class ResourceIds {

    /**
     * Blocks instantiation from outside; every member is accessed statically.
     */
    private ResourceIds() {
    }

    /**
     * Attribute ids, every one with hex prefix 0x7f03. Many of them also sit inside the
     * StyleableIds arrays, so the two places must stay in step.
     */
    public final static class AttrIds {

        private AttrIds() {
        }

        /**
         * Naming rule traced: 0x7f030000 is 2130903040, and adding 0x27 (39) gives 2130903079.
         * These are static final ints with constant initializers, so Java inlines them into each
         * class compiled against them, and a new value only takes effect after those classes are
         * recompiled.
         */
        public final static int attr_7f030027 = 2130903079;
        public final static int attr_7f0300c5 = 2130903237;
        public final static int attr_7f030127 = 2130903335;
        public final static int attr_7f030129 = 2130903337;
        public final static int attr_7f03012a = 2130903338;
        public final static int attr_7f03012b = 2130903339;
        public final static int attr_7f03012c = 2130903340;
        public final static int attr_7f03012d = 2130903341;
        public final static int attr_7f03012e = 2130903342;
        public final static int attr_7f030130 = 2130903344;
        public final static int attr_7f030131 = 2130903345;
        public final static int attr_7f030132 = 2130903346;
        public final static int attr_7f030162 = 2130903394;
        public final static int attr_7f030169 = 2130903401;
        public final static int attr_7f03016a = 2130903402;
        public final static int attr_7f03016b = 2130903403;
        public final static int attr_7f030198 = 2130903448;
        public final static int attr_7f0301a1 = 2130903457;
        public final static int attr_7f0301a2 = 2130903458;
        public final static int attr_7f03023a = 2130903610;
        public final static int attr_7f0302b2 = 2130903730;

    }

    /**
     * Boolean ids under the prefix 0x7f05. For example, `bool_7f0500b3` = 2131034112 + 0xb3 (179)
     * = 2131034291.
     */
    public final static class BoolIds {

        private BoolIds() {
        }

        public final static int bool_7f0500a5 = 2131034277;
        public final static int bool_7f0500a6 = 2131034278;
        public final static int bool_7f0500a7 = 2131034279;
        public final static int bool_7f0500ac = 2131034284;
        public final static int bool_7f0500b1 = 2131034289;
        public final static int bool_7f0500b2 = 2131034290;
        public final static int bool_7f0500b3 = 2131034291;

    }

    /**
     * Color ids under the prefix 0x7f06, split into runs 0x68–0x6e, 0xef–0xfd and 0x123–0x126
     * rather than one block.
     */
    public final static class ColorIds {

        private ColorIds() {
        }

        public final static int color_7f060068 = 2131099752;
        public final static int color_7f060069 = 2131099753;
        public final static int color_7f06006a = 2131099754;
        public final static int color_7f06006b = 2131099755;
        public final static int color_7f06006c = 2131099756;
        public final static int color_7f06006d = 2131099757;
        public final static int color_7f06006e = 2131099758;
        public final static int color_7f0600ef = 2131099887;
        public final static int color_7f0600f0 = 2131099888;
        public final static int color_7f0600f1 = 2131099889;
        public final static int color_7f0600f2 = 2131099890;
        public final static int color_7f0600f3 = 2131099891;
        public final static int color_7f0600f4 = 2131099892;
        public final static int color_7f0600f5 = 2131099893;
        public final static int color_7f0600f6 = 2131099894;
        public final static int color_7f0600f7 = 2131099895;
        public final static int color_7f0600f8 = 2131099896;
        public final static int color_7f0600f9 = 2131099897;
        public final static int color_7f0600fa = 2131099898;
        public final static int color_7f0600fb = 2131099899;
        public final static int color_7f0600fc = 2131099900;
        public final static int color_7f0600fd = 2131099901;
        public final static int color_7f060123 = 2131099939;
        public final static int color_7f060124 = 2131099940;
        public final static int color_7f060125 = 2131099941;
        public final static int color_7f060126 = 2131099942;

    }

    /**
     * Twelve consecutive dimension ids, 0x7f0700d0 to 0x7f0700db. The first is 2131165184 + 208 =
     * 2131165392.
     */
    public final static class DimenIds {

        private DimenIds() {
        }

        public final static int dimen_7f0700d0 = 2131165392;
        public final static int dimen_7f0700d1 = 2131165393;
        public final static int dimen_7f0700d2 = 2131165394;
        public final static int dimen_7f0700d3 = 2131165395;
        public final static int dimen_7f0700d4 = 2131165396;
        public final static int dimen_7f0700d5 = 2131165397;
        public final static int dimen_7f0700d6 = 2131165398;
        public final static int dimen_7f0700d7 = 2131165399;
        public final static int dimen_7f0700d8 = 2131165400;
        public final static int dimen_7f0700d9 = 2131165401;
        public final static int dimen_7f0700da = 2131165402;
        public final static int dimen_7f0700db = 2131165403;

    }

    /**
     * Drawable ids under the prefix 0x7f08, in ascending order with gaps. For example,
     * `drawable_7f08002c` = 2131230720 + 44 = 2131230764.
     */
    public final static class DrawableIds {

        private DrawableIds() {
        }

        public final static int drawable_7f08002c = 2131230764;
        public final static int drawable_7f080034 = 2131230772;
        public final static int drawable_7f080036 = 2131230774;
        public final static int drawable_7f080037 = 2131230775;
        public final static int drawable_7f08003d = 2131230781;
        public final static int drawable_7f08003e = 2131230782;
        public final static int drawable_7f08004e = 2131230798;
        public final static int drawable_7f08005a = 2131230810;
        public final static int drawable_7f08005b = 2131230811;
        public final static int drawable_7f08006f = 2131230831;
        public final static int drawable_7f080079 = 2131230841;
        public final static int drawable_7f0800bc = 2131230908;
        public final static int drawable_7f0800bd = 2131230909;
        public final static int drawable_7f0800de = 2131230942;
        public final static int drawable_7f0800f6 = 2131230966;
        public final static int drawable_7f0800f7 = 2131230967;
        public final static int drawable_7f080101 = 2131230977;
        public final static int drawable_7f080104 = 2131230980;
        public final static int drawable_7f080119 = 2131231001;
        public final static int drawable_7f08011b = 2131231003;
        public final static int drawable_7f08011c = 2131231004;
        public final static int drawable_7f080126 = 2131231014;
        public final static int drawable_7f08013d = 2131231037;
        public final static int drawable_7f08013e = 2131231038;
        public final static int drawable_7f08013f = 2131231039;
        public final static int drawable_7f080140 = 2131231040;
        public final static int drawable_7f080141 = 2131231041;
        public final static int drawable_7f080161 = 2131231073;
        public final static int drawable_7f080162 = 2131231074;
        public final static int drawable_7f080163 = 2131231075;
        public final static int drawable_7f080193 = 2131231123;
        public final static int drawable_7f080198 = 2131231128;
        public final static int drawable_7f0801aa = 2131231146;
        public final static int drawable_7f0801ab = 2131231147;
        public final static int drawable_7f0801ac = 2131231148;
        public final static int drawable_7f0801ae = 2131231150;
        public final static int drawable_7f0801af = 2131231151;
        public final static int drawable_7f0801b8 = 2131231160;
        public final static int drawable_7f0801bb = 2131231163;
        public final static int drawable_7f0801c7 = 2131231175;

    }

    /**
     * Ids under the prefix 0x7f09; these field names start with `id_`.
     */
    public final static class ItemIds {

        private ItemIds() {
        }

        public final static int id_7f090004 = 2131296260;
        /**
         * 0x7f090008 = 2131296256 + 8 = 2131296264.
         */
        public final static int id_7f090008 = 2131296264;
        public final static int id_7f09000f = 2131296271;

    }

    /**
     * Layout ids 0x7f0b0062 through 0x7f0b0070, consecutive. The last is 2131427328 + 0x70 (112) =
     * 2131427440.
     */
    public final static class LayoutIds {

        private LayoutIds() {
        }

        public final static int layout_7f0b0062 = 2131427426;
        public final static int layout_7f0b0063 = 2131427427;
        public final static int layout_7f0b0064 = 2131427428;
        public final static int layout_7f0b0065 = 2131427429;
        public final static int layout_7f0b0066 = 2131427430;
        public final static int layout_7f0b0067 = 2131427431;
        public final static int layout_7f0b0068 = 2131427432;
        public final static int layout_7f0b0069 = 2131427433;
        public final static int layout_7f0b006a = 2131427434;
        public final static int layout_7f0b006b = 2131427435;
        public final static int layout_7f0b006c = 2131427436;
        public final static int layout_7f0b006d = 2131427437;
        public final static int layout_7f0b006e = 2131427438;
        public final static int layout_7f0b006f = 2131427439;
        public final static int layout_7f0b0070 = 2131427440;

    }

    /**
     * String ids under the prefix 0x7f0d, in ascending order.
     */
    public final static class StringIds {

        private StringIds() {
        }

        /**
         * 0x7f0d002e = 2131558400 + 46 = 2131558446.
         */
        public final static int string_7f0d002e = 2131558446;
        public final static int string_7f0d0054 = 2131558484;
        public final static int string_7f0d0097 = 2131558551;

    }

    /**
     * Style ids under the prefix 0x7f0e, in runs 0x156–0x15f, 0x20f–0x210 and 0x23f. The first is
     * 2131623936 + 342 = 2131624278.
     */
    public final static class StyleIds {

        private StyleIds() {
        }

        public final static int style_7f0e0156 = 2131624278;
        public final static int style_7f0e0157 = 2131624279;
        public final static int style_7f0e0158 = 2131624280;
        public final static int style_7f0e0159 = 2131624281;
        public final static int style_7f0e015a = 2131624282;
        public final static int style_7f0e015b = 2131624283;
        public final static int style_7f0e015c = 2131624284;
        public final static int style_7f0e015d = 2131624285;
        public final static int style_7f0e015e = 2131624286;
        public final static int style_7f0e015f = 2131624287;
        public final static int style_7f0e020f = 2131624463;
        public final static int style_7f0e0210 = 2131624464;
        public final static int style_7f0e023f = 2131624511;

    }

    /**
     * Every int[] here is in ascending numeric order, and each following constant ending in `_N`
     * holds exactly N, the position of one entry. Adding or dropping an entry moves every later
     * position, so the array and its constants must be edited together.
     */
    public final static class StyleableIds {

        private StyleableIds() {
        }

        /**
         * Only entry 2 is an AttrIds value (`attr_7f030027`), and it names the array. Entry 0,
         * 16843173, is also the first entry of `styleable_01010514`.
         */
        public final static int[] styleable_7f030027 = {16843173, 16843551, 2130903079};
        public final static int styleable_7f030027_0 = 0;
        public final static int styleable_7f030027_1 = 1;
        public final static int styleable_7f030027_2 = 2;
        /**
         * Index 0 is `attr_7f030162` (2130903394) and index 1 is `attr_7f03023a` (2130903610);
         * both are from AttrIds.
         */
        public final static int[] styleable_7f03023a = {2130903394, 2130903610};
        public final static int styleable_7f03023a_0 = 0;
        public final static int styleable_7f03023a_1 = 1;
        /**
         * After 16842931 at index 0 come six AttrIds values, from `attr_7f030169` at index 1 up to
         * `attr_7f0301a2` at index 6.
         */
        public final static int[] styleable_7f0301a2 = {16842931, 2130903401, 2130903402, 2130903403, 2130903448, 2130903457, 2130903458};
        public final static int styleable_7f0301a2_0 = 0;
        public final static int styleable_7f0301a2_1 = 1;
        public final static int styleable_7f0301a2_2 = 2;
        public final static int styleable_7f0301a2_3 = 3;
        /**
         * Worked lookup: index 4 selects 2130903448, `AttrIds.attr_7f030198`.
         */
        public final static int styleable_7f0301a2_4 = 4;
        public final static int styleable_7f0301a2_5 = 5;
        public final static int styleable_7f0301a2_6 = 6;
        /**
         * Seven consecutive values, 0x7f030129 through 0x7f03012f. Index 0 selects
         * `attr_7f030129`, and the last value names the array.
         */
        public final static int[] styleable_7f03012f = {2130903337, 2130903338, 2130903339, 2130903340, 2130903341, 2130903342, 2130903343};
        public final static int styleable_7f03012f_0 = 0;
        public final static int styleable_7f03012f_1 = 1;
        public final static int styleable_7f03012f_2 = 2;
        public final static int styleable_7f03012f_3 = 3;
        public final static int styleable_7f03012f_4 = 4;
        public final static int styleable_7f03012f_5 = 5;
        public final static int styleable_7f03012f_6 = 6;
        /**
         * Indices 0 to 4 hold values below 0x7f000000. Indices 5 to 9 hold `attr_7f030127`,
         * `attr_7f030130`, `attr_7f030131`, `attr_7f030132` and `attr_7f0302b2`.
         */
        public final static int[] styleable_7f0302b2 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903335, 2130903344, 2130903345, 2130903346, 2130903730};
        public final static int styleable_7f0302b2_0 = 0;
        public final static int styleable_7f0302b2_1 = 1;
        public final static int styleable_7f0302b2_2 = 2;
        public final static int styleable_7f0302b2_3 = 3;
        public final static int styleable_7f0302b2_4 = 4;
        public final static int styleable_7f0302b2_5 = 5;
        public final static int styleable_7f0302b2_6 = 6;
        public final static int styleable_7f0302b2_7 = 7;
        public final static int styleable_7f0302b2_8 = 8;
        /**
         * Index 9 selects 2130903730, which is 0x7f0302b2, the array's name.
         */
        public final static int styleable_7f0302b2_9 = 9;
        /**
         * Twelve values indexed 0 to 11, none from AttrIds. The name comes from the last, 16844051
         * = 0x01010513.
         */
        public final static int[] styleable_01010513 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public final static int styleable_01010513_0 = 0;
        public final static int styleable_01010513_1 = 1;
        public final static int styleable_01010513_2 = 2;
        public final static int styleable_01010513_3 = 3;
        public final static int styleable_01010513_4 = 4;
        public final static int styleable_01010513_5 = 5;
        public final static int styleable_01010513_6 = 6;
        public final static int styleable_01010513_7 = 7;
        public final static int styleable_01010513_8 = 8;
        public final static int styleable_01010513_9 = 9;
        public final static int styleable_01010513_10 = 10;
        public final static int styleable_01010513_11 = 11;
        /**
         * 16843173 also starts `styleable_7f030027`; the last value, 16844052 (0x01010514), gives
         * the name.
         */
        public final static int[] styleable_01010514 = {16843173, 16844052};
        public final static int styleable_01010514_0 = 0;
        public final static int styleable_01010514_1 = 1;

    }

    /**
     * A single xml id: 0x7f100000 = 2131755008, with a low part of zero.
     */
    public final static class XmlIds {

        private XmlIds() {
        }

        public final static int xml_7f100000 = 2131755008;

    }

}
