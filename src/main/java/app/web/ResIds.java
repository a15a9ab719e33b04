/*
 * Groups integer resource identifiers into nested holder classes by kind, with a set of int arrays
 * and small values under Styleable. Every int field is a compile-time constant, so a class that
 * reads one keeps its own copy of the number and must be recompiled when a value here changes; the
 * arrays are the only members read at run time. Every holder, ResIds included, has a private
 * constructor and is used only through its static members.
 */
package app.web;

/**
 * Resource identifiers of this module.
 */
public final class ResIds {
    /**
     * Private, so no code outside ResIds can create an instance; only the nested classes and their
     * constants are used.
     */
    private ResIds() {
    }

    public static final class StringRes2 {
        private StringRes2() {
        }

        /**
         * Three runs of consecutive values: STRING_A to STRING_G, STRING_H to STRING_V, and
         * STRING_W to STRING_Z.
         */
        public static final int STRING_A = 2131099752;
        public static final int STRING_B = 2131099753;
        public static final int STRING_C = 2131099754;
        public static final int STRING_D = 2131099755;
        public static final int STRING_E = 2131099756;
        public static final int STRING_F = 2131099757;
        public static final int STRING_G = 2131099758;
        public static final int STRING_H = 2131099887;
        public static final int STRING_I = 2131099888;
        public static final int STRING_J = 2131099889;
        public static final int STRING_K = 2131099890;
        public static final int STRING_L = 2131099891;
        public static final int STRING_M = 2131099892;
        public static final int STRING_N = 2131099893;
        public static final int STRING_O = 2131099894;
        public static final int STRING_P = 2131099895;
        public static final int STRING_Q = 2131099896;
        public static final int STRING_R = 2131099897;
        public static final int STRING_S = 2131099898;
        public static final int STRING_T = 2131099899;
        public static final int STRING_U = 2131099900;
        public static final int STRING_V = 2131099901;
        public static final int STRING_W = 2131099939;
        public static final int STRING_X = 2131099940;
        public static final int STRING_Y = 2131099941;
        public static final int STRING_Z = 2131099942;
    }

    /**
     * Several of these values reappear inside the Styleable arrays, for example DRAWABLE_A as the
     * last element of ATTRS_A; changing a value here leaves the copy in the array unchanged.
     */
    public static final class Drawable2 {
        private Drawable2() {
        }

        public static final int DRAWABLE_A = 2130903079;
        public static final int DRAWABLE_B = 2130903237;
        public static final int DRAWABLE_C = 2130903335;
        public static final int DRAWABLE_D = 2130903337;
        public static final int DRAWABLE_E = 2130903338;
        public static final int DRAWABLE_F = 2130903339;
        public static final int DRAWABLE_G = 2130903340;
        public static final int DRAWABLE_H = 2130903341;
        public static final int DRAWABLE_I = 2130903342;
        public static final int DRAWABLE_J = 2130903344;
        public static final int DRAWABLE_K = 2130903345;
        public static final int DRAWABLE_L = 2130903346;
        public static final int DRAWABLE_M = 2130903394;
        public static final int DRAWABLE_N = 2130903401;
        public static final int DRAWABLE_O = 2130903402;
        public static final int DRAWABLE_P = 2130903403;
        public static final int DRAWABLE_Q = 2130903448;
        public static final int DRAWABLE_R = 2130903457;
        public static final int DRAWABLE_S = 2130903458;
        public static final int DRAWABLE_T = 2130903610;
        public static final int DRAWABLE_U = 2130903730;
    }

    /**
     * Inside ResIds, the simple name Color refers to this class.
     */
    public static final class Color {
        private Color() {
        }

        public static final int COLOR_A = 2131034277;
        public static final int COLOR_B = 2131034278;
        public static final int COLOR_C = 2131034279;
        public static final int COLOR_D = 2131034284;
        public static final int COLOR_E = 2131034289;
        public static final int COLOR_F = 2131034290;
        public static final int COLOR_G = 2131034291;
    }

    public static final class Dimen {
        private Dimen() {
        }

        /**
         * DIMEN_A to DIMEN_L are twelve consecutive values.
         */
        public static final int DIMEN_A = 2131165392;
        public static final int DIMEN_B = 2131165393;
        public static final int DIMEN_C = 2131165394;
        public static final int DIMEN_D = 2131165395;
        public static final int DIMEN_E = 2131165396;
        public static final int DIMEN_F = 2131165397;
        public static final int DIMEN_G = 2131165398;
        public static final int DIMEN_H = 2131165399;
        public static final int DIMEN_I = 2131165400;
        public static final int DIMEN_J = 2131165401;
        public static final int DIMEN_K = 2131165402;
        public static final int DIMEN_L = 2131165403;
    }

    /**
     * The constants fall into two groups by suffix, _U and _L; every _L value is below every _U
     * value, and ID_Z_L is one less than ID_A_U.
     */
    public static final class Id {
        private Id() {
        }

        public static final int ID_A_U = 2131231041;
        public static final int ID_B_U = 2131231073;
        public static final int ID_C_U = 2131231074;
        public static final int ID_D_U = 2131231075;
        public static final int ID_E_U = 2131231123;
        public static final int ID_F_U = 2131231128;
        public static final int ID_G_U = 2131231146;
        public static final int ID_H_U = 2131231147;
        public static final int ID_I_U = 2131231148;
        public static final int ID_J_U = 2131231150;
        public static final int ID_K_U = 2131231151;
        public static final int ID_L_U = 2131231160;
        public static final int ID_M_U = 2131231163;
        public static final int ID_N_U = 2131231175;

        public static final int ID_A_L = 2131230764;

        public static final int ID_B_L = 2131230772;
        public static final int ID_C_L = 2131230774;
        public static final int ID_D_L = 2131230775;
        public static final int ID_E_L = 2131230781;
        public static final int ID_F_L = 2131230782;
        public static final int ID_G_L = 2131230798;
        public static final int ID_H_L = 2131230810;
        public static final int ID_I_L = 2131230811;
        public static final int ID_J_L = 2131230831;
        public static final int ID_K_L = 2131230841;
        public static final int ID_L_L = 2131230908;
        public static final int ID_M_L = 2131230909;
        public static final int ID_O_L = 2131230966;
        public static final int ID_N_L = 2131230942;
        public static final int ID_P_L = 2131230967;
        public static final int ID_Q_L = 2131230977;
        public static final int ID_R_L = 2131230980;
        public static final int ID_S_L = 2131231001;
        public static final int ID_T_L = 2131231003;
        public static final int ID_U_L = 2131231004;
        public static final int ID_V_L = 2131231014;
        public static final int ID_W_L = 2131231037;
        public static final int ID_X_L = 2131231038;
        public static final int ID_Y_L = 2131231039;
        public static final int ID_Z_L = 2131231040;
    }

    public static final class Layout {
        private Layout() {
        }

        /**
         * LAYOUT_A to LAYOUT_O are fifteen consecutive values.
         */
        public static final int LAYOUT_A = 2131427426;
        public static final int LAYOUT_B = 2131427427;
        public static final int LAYOUT_C = 2131427428;
        public static final int LAYOUT_D = 2131427429;
        public static final int LAYOUT_E = 2131427430;
        public static final int LAYOUT_F = 2131427431;
        public static final int LAYOUT_G = 2131427432;
        public static final int LAYOUT_H = 2131427433;
        public static final int LAYOUT_I = 2131427434;
        public static final int LAYOUT_J = 2131427435;
        public static final int LAYOUT_K = 2131427436;
        public static final int LAYOUT_L = 2131427437;
        public static final int LAYOUT_M = 2131427438;
        public static final int LAYOUT_N = 2131427439;
        public static final int LAYOUT_O = 2131427440;
    }

    public static final class Anim {
        private Anim() {
        }

        public static final int ANIM_A = 2131296260;
        public static final int ANIM_B = 2131296271;
    }

    public static final class Raw {
        private Raw() {
        }

        public static final int RAW_A = 2131755008;
    }

    public static final class Bool {
        private Bool() {
        }

        public static final int BOOL_A = 2131558551;
    }

    /**
     * Inside ResIds, and in any class that imports ResIds.Integer, the simple name Integer means
     * this class instead of java.lang.Integer, so the boxed type must there be written in full.
     */
    public static final class Integer {
        private Integer() {
        }

        /**
         * INTEGER_A to INTEGER_J are ten consecutive values.
         */
        public static final int INTEGER_A = 2131624278;
        public static final int INTEGER_B = 2131624279;
        public static final int INTEGER_C = 2131624280;
        public static final int INTEGER_D = 2131624281;
        public static final int INTEGER_E = 2131624282;
        public static final int INTEGER_F = 2131624283;
        public static final int INTEGER_G = 2131624284;
        public static final int INTEGER_H = 2131624285;
        public static final int INTEGER_I = 2131624286;
        public static final int INTEGER_J = 2131624287;
        public static final int INTEGER_K = 2131624463;
        public static final int INTEGER_L = 2131624464;
        public static final int INTEGER_M = 2131624511;
    }

    /**
     * Unlike the other holders, the int constants here are small and restart from zero in several
     * runs, so one value is shared by several names; for example, 2 belongs to STYLEABLE_A_U,
     * STYLEABLE_L_U and STYLEABLE_D_L. Each of the seven arrays below is in ascending order.
     */
    public static final class Styleable {
        private Styleable() {
        }

        /**
         * This run starts at 2 and reaches 9 before STYLEABLE_J_U restarts at 0 and climbs to 11.
         */
        public static final int STYLEABLE_A_U = 2;
        public static final int STYLEABLE_B_U = 3;
        public static final int STYLEABLE_C_U = 4;
        public static final int STYLEABLE_D_U = 5;
        public static final int STYLEABLE_E_U = 6;
        public static final int STYLEABLE_F_U = 7;
        public static final int STYLEABLE_G_U = 8;
        public static final int STYLEABLE_H_U = 9;
        public static final int STYLEABLE_J_U = 0;
        public static final int STYLEABLE_K_U = 1;
        public static final int STYLEABLE_L_U = 2;
        public static final int STYLEABLE_M_U = 3;
        public static final int STYLEABLE_N_U = 4;
        public static final int STYLEABLE_O_U = 5;
        public static final int STYLEABLE_P_U = 6;
        public static final int STYLEABLE_Q_U = 7;
        public static final int STYLEABLE_R_U = 8;
        public static final int STYLEABLE_S_U = 9;
        public static final int STYLEABLE_T_U = 10;
        public static final int STYLEABLE_U_U = 11;
        /**
         * A separate pair that starts again at 0.
         */
        public static final int STYLEABLE_W_U = 0;
        public static final int STYLEABLE_X_U = 1;
        public static final int STYLEABLE_B_L = 0;
        public static final int STYLEABLE_C_L = 1;
        public static final int STYLEABLE_D_L = 2;
        public static final int STYLEABLE_F_L = 0;
        public static final int STYLEABLE_G_L = 1;
        public static final int STYLEABLE_I_L = 0;
        public static final int STYLEABLE_J_L = 1;
        public static final int STYLEABLE_K_L = 2;
        public static final int STYLEABLE_L_L = 3;
        public static final int STYLEABLE_M_L = 4;
        public static final int STYLEABLE_N_L = 5;
        public static final int STYLEABLE_O_L = 6;
        public static final int STYLEABLE_Q_L = 0;
        public static final int STYLEABLE_R_L = 1;
        public static final int STYLEABLE_S_L = 2;
        public static final int STYLEABLE_T_L = 3;
        public static final int STYLEABLE_U_L = 4;
        public static final int STYLEABLE_V_L = 5;
        public static final int STYLEABLE_W_L = 6;
        public static final int STYLEABLE_Y_L = 0;
        public static final int STYLEABLE_Z_L = 1;

        /**
         * Its first element matches the first element of ATTRS_V, and its last matches DRAWABLE_A.
         */
        public static final int[] ATTRS_A = {16843173, 16843551, 2130903079};

        /**
         * The same two values as DRAWABLE_M and DRAWABLE_T, in that order.
         */
        public static final int[] ATTRS_E = {2130903394, 2130903610};

        /**
         * After the first element, the six values match DRAWABLE_N through DRAWABLE_S, in order.
         */
        public static final int[] ATTRS_H = {16842931, 2130903401, 2130903402, 2130903403, 2130903448,
                2130903457, 2130903458};

        /**
         * The first six values match DRAWABLE_D through DRAWABLE_I; the seventh, 2130903343,
         * matches no constant in Drawable2.
         */
        public static final int[] ATTRS_P = {2130903337, 2130903338, 2130903339, 2130903340, 2130903341,
                2130903342, 2130903343};

        /**
         * The last five values match DRAWABLE_C, DRAWABLE_J, DRAWABLE_K, DRAWABLE_L and
         * DRAWABLE_U.
         */
        public static final int[] ATTRS_X = {16844082, 16844083, 16844095, 16844143, 16844144,
                2130903335, 2130903344, 2130903345, 2130903346, 2130903730};

        /**
         * None of its twelve values matches a constant declared above.
         */
        public static final int[] ATTRS_I = {16843165, 16843166, 16843169, 16843170, 16843171,
                16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

        /**
         * Its first element matches the first element of ATTRS_A.
         */
        public static final int[] ATTRS_V = {16843173, 16844052};
    }
}
