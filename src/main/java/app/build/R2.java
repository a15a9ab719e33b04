/*
 * Collects integer constants in nested classes named after Android resource kinds, one class per
 * kind, each holding public static final fields with letter names. Every nested class except
 * styleable holds only int values. Each kind's values sit in their own numeric band, so an attr
 * value and a color value never coincide. The styleable class mixes int arrays with small ints
 * that count up from zero alongside them, and some array entries equal attr values declared above.
 * Every value is a fixed literal; nothing is computed at run time.
 */
package app.build;

/**
 * Being final, with only nested static classes and a private constructor, the outer class acts
 * purely as a namespace, and its fields are reached through the class name, as in R2.color.a.
 */
public final class R2 {
    /**
     * The private constructor keeps the class from being instantiated from outside; each nested
     * class repeats the same pattern for the same reason.
     */
    private R2() {
    }

    /**
     * Twenty-one values from 2130903079 to 2130903730, ascending with the letters a to u; several
     * reappear inside the styleable arrays, for example a in styleable.a, and m and t in
     * styleable.e.
     */
    public static final class attr {
        public static final int a = 2130903079;
        public static final int b = 2130903237;
        public static final int c = 2130903335;
        public static final int d = 2130903337;
        public static final int e = 2130903338;
        public static final int f = 2130903339;
        public static final int g = 2130903340;
        public static final int h = 2130903341;
        public static final int i = 2130903342;
        public static final int j = 2130903344;
        public static final int k = 2130903345;
        public static final int l = 2130903346;
        public static final int m = 2130903394;
        public static final int n = 2130903401;
        public static final int o = 2130903402;
        public static final int p = 2130903403;
        public static final int q = 2130903448;
        public static final int r = 2130903457;
        public static final int s = 2130903458;
        public static final int t = 2130903610;
        public static final int u = 2130903730;

        private attr() {
        }
    }

    /**
     * Seven values ascending from a to g; the gap from 2131034279 to 2131034284 between c and d
     * shows the letters are not a contiguous numbering.
     */
    public static final class bool {
        public static final int a = 2131034277;
        public static final int b = 2131034278;
        public static final int c = 2131034279;
        public static final int d = 2131034284;
        public static final int e = 2131034289;
        public static final int f = 2131034290;
        public static final int g = 2131034291;

        private bool() {
        }
    }

    /**
     * Twenty-six values in three consecutive runs: a to g from 2131099752, h to v from 2131099887,
     * and w to z from 2131099939. These are compile-time constants, so a caller embeds the
     * literal, and changing one here needs its callers recompiled.
     */
    public static final class color {
        public static final int a = 2131099752;
        public static final int b = 2131099753;
        public static final int c = 2131099754;
        public static final int d = 2131099755;
        public static final int e = 2131099756;
        public static final int f = 2131099757;
        public static final int g = 2131099758;
        public static final int h = 2131099887;
        public static final int i = 2131099888;
        public static final int j = 2131099889;
        public static final int k = 2131099890;
        public static final int l = 2131099891;
        public static final int m = 2131099892;
        public static final int n = 2131099893;
        public static final int o = 2131099894;
        public static final int p = 2131099895;
        public static final int q = 2131099896;
        public static final int r = 2131099897;
        public static final int s = 2131099898;
        public static final int t = 2131099899;
        public static final int u = 2131099900;
        public static final int v = 2131099901;
        public static final int w = 2131099939;
        public static final int x = 2131099940;
        public static final int y = 2131099941;
        public static final int z = 2131099942;

        private color() {
        }
    }

    /**
     * Twelve consecutive values, a = 2131165392 through l = 2131165403.
     */
    public static final class dimen {
        public static final int a = 2131165392;
        public static final int b = 2131165393;
        public static final int c = 2131165394;
        public static final int d = 2131165395;
        public static final int e = 2131165396;
        public static final int f = 2131165397;
        public static final int g = 2131165398;
        public static final int h = 2131165399;
        public static final int i = 2131165400;
        public static final int j = 2131165401;
        public static final int k = 2131165402;
        public static final int l = 2131165403;

        private dimen() {
        }
    }

    /**
     * Sorted by value, the lowercase names come first, a = 2131230764 up to z = 2131231040, then
     * uppercase A = 2131231041 up to N = 2131231175, so A directly follows z.
     */
    public static final class drawable {
        public static final int A = 2131231041;
        public static final int B = 2131231073;
        public static final int C = 2131231074;
        public static final int D = 2131231075;
        public static final int E = 2131231123;
        public static final int F = 2131231128;
        public static final int G = 2131231146;
        public static final int H = 2131231147;
        public static final int I = 2131231148;
        public static final int J = 2131231150;
        public static final int K = 2131231151;
        public static final int L = 2131231160;
        public static final int M = 2131231163;
        public static final int N = 2131231175;
        public static final int a = 2131230764;
        public static final int b = 2131230772;
        public static final int c = 2131230774;
        public static final int d = 2131230775;
        public static final int e = 2131230781;
        public static final int f = 2131230782;
        public static final int g = 2131230798;
        public static final int h = 2131230810;
        public static final int i = 2131230811;
        public static final int j = 2131230831;
        public static final int k = 2131230841;
        public static final int l = 2131230908;
        public static final int m = 2131230909;
        public static final int n = 2131230942;
        public static final int o = 2131230966;
        public static final int p = 2131230967;
        public static final int q = 2131230977;
        public static final int r = 2131230980;
        public static final int s = 2131231001;
        public static final int t = 2131231003;
        public static final int u = 2131231004;
        public static final int v = 2131231014;
        public static final int w = 2131231037;
        public static final int x = 2131231038;
        public static final int y = 2131231039;
        public static final int z = 2131231040;

        private drawable() {
        }
    }

    public static final class id {
        public static final int a = 2131296260;
        public static final int b = 2131296271;

        private id() {
        }
    }

    public static final class layout {
        public static final int a = 2131427426;
        public static final int b = 2131427427;
        public static final int c = 2131427428;
        public static final int d = 2131427429;
        public static final int e = 2131427430;
        public static final int f = 2131427431;
        public static final int g = 2131427432;
        public static final int h = 2131427433;
        public static final int i = 2131427434;
        public static final int j = 2131427435;
        public static final int k = 2131427436;
        public static final int l = 2131427437;
        public static final int m = 2131427438;
        public static final int n = 2131427439;
        public static final int o = 2131427440;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int a = 2131558551;

        private mipmap() {
        }
    }

    /**
     * Ten consecutive values a to j from 2131624278, then k and l as a pair and m alone, still
     * ascending with the letters.
     */
    public static final class string {
        public static final int a = 2131624278;
        public static final int b = 2131624279;
        public static final int c = 2131624280;
        public static final int d = 2131624281;
        public static final int e = 2131624282;
        public static final int f = 2131624283;
        public static final int g = 2131624284;
        public static final int h = 2131624285;
        public static final int i = 2131624286;
        public static final int j = 2131624287;
        public static final int k = 2131624463;
        public static final int l = 2131624464;
        public static final int m = 2131624511;

        private string() {
        }
    }

    public static final class styleable {
        /**
         * A to H continue the count begun by y = 0 and z = 1, giving 0 to 9 for the ten entries of
         * x.
         */
        public static final int A = 2;
        public static final int B = 3;
        public static final int C = 4;
        public static final int D = 5;
        public static final int E = 6;
        public static final int F = 7;
        public static final int G = 8;
        public static final int H = 9;
        /**
         * J to U run 0 to 11, matching the twelve entries of I; L = 2 equals A = 2, so the same
         * number serves different arrays.
         */
        public static final int J = 0;
        public static final int K = 1;
        public static final int L = 2;
        public static final int M = 3;
        public static final int N = 4;
        public static final int O = 5;
        public static final int P = 6;
        public static final int Q = 7;
        public static final int R = 8;
        public static final int S = 9;
        public static final int T = 10;
        public static final int U = 11;
        /**
         * W and X, 0 and 1, match the two entries of V.
         */
        public static final int W = 0;
        public static final int X = 1;
        public static final int b = 0;
        public static final int c = 1;
        public static final int d = 2;
        public static final int f = 0;
        public static final int g = 1;
        public static final int i = 0;
        public static final int j = 1;
        public static final int k = 2;
        public static final int l = 3;
        public static final int m = 4;
        public static final int n = 5;
        public static final int o = 6;
        public static final int q = 0;
        public static final int r = 1;
        public static final int s = 2;
        public static final int t = 3;
        public static final int u = 4;
        public static final int v = 5;
        public static final int w = 6;
        public static final int y = 0;
        public static final int z = 1;
        /**
         * Each array is in ascending order and mixes values near 2130903000, which match attr
         * constants above, with smaller ones near 16843000 that match none of them.
         */
        public static final int[] a = {16843173, 16843551, 2130903079};
        public static final int[] e = {2130903394, 2130903610};
        /**
         * Its first entry, 16842931, is from the smaller range, and the other six equal attr n, o,
         * p, q, r and s in that order.
         */
        public static final int[] h = {16842931, 2130903401, 2130903402, 2130903403, 2130903448, 2130903457, 2130903458};
        public static final int[] p = {2130903337, 2130903338, 2130903339, 2130903340, 2130903341, 2130903342,
                2130903343};
        public static final int[] x = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903335, 2130903344,
                2130903345, 2130903346, 2130903730};
        public static final int[] I = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
                16844048, 16844049, 16844050, 16844051};
        public static final int[] V = {16843173, 16844052};

        private styleable() {
        }
    }

    public static final class xml {
        public static final int a = 2131755008;

        private xml() {
        }
    }
}
