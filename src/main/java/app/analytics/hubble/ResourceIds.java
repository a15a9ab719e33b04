/*
 * Holds int constants grouped by kind in nested classes, each with a private constructor so only
 * the static members are used. Every int constant has a literal initializer, so the compiler
 * copies its value into code that reads it, and that code must be recompiled to see a changed
 * value. Styleable also holds small index constants and int arrays; most array entries in the
 * LayoutIds range equal a LayoutIds constant, so editing one of those values without the other
 * makes them differ.
 */
package app.analytics.hubble;

public final class ResourceIds {
  private ResourceIds() {}

  /**
   * Values ascend from LAYOUT_1 to LAYOUT_21 with gaps, such as between LAYOUT_9 (…342) and
   * LAYOUT_10 (…344). All of them except LAYOUT_2 also appear as entries of Styleable arrays.
   */
  public static final class LayoutIds {
    private LayoutIds() {}

    /**
     * Same value as the last entry of Styleable.ATTRS_1.
     */
    public static final int LAYOUT_1 = 2130903079;
    public static final int LAYOUT_2 = 2130903237;
    public static final int LAYOUT_3 = 2130903335;
    public static final int LAYOUT_4 = 2130903337;
    public static final int LAYOUT_5 = 2130903338;
    public static final int LAYOUT_6 = 2130903339;
    public static final int LAYOUT_7 = 2130903340;
    public static final int LAYOUT_8 = 2130903341;
    public static final int LAYOUT_9 = 2130903342;
    public static final int LAYOUT_10 = 2130903344;
    public static final int LAYOUT_11 = 2130903345;
    public static final int LAYOUT_12 = 2130903346;
    public static final int LAYOUT_13 = 2130903394;
    public static final int LAYOUT_14 = 2130903401;
    public static final int LAYOUT_15 = 2130903402;
    public static final int LAYOUT_16 = 2130903403;
    public static final int LAYOUT_17 = 2130903448;
    public static final int LAYOUT_18 = 2130903457;
    public static final int LAYOUT_19 = 2130903458;
    public static final int LAYOUT_20 = 2130903610;
    public static final int LAYOUT_21 = 2130903730;
  }

  /**
   * Seven ascending values in three runs: COLOR_1 to COLOR_3 are consecutive, COLOR_4 stands
   * alone, and COLOR_5 to COLOR_7 are consecutive.
   */
  public static final class ColorIds {
    private ColorIds() {}

    public static final int COLOR_1 = 2131034277;
    public static final int COLOR_2 = 2131034278;
    public static final int COLOR_3 = 2131034279;
    public static final int COLOR_4 = 2131034284;
    public static final int COLOR_5 = 2131034289;
    public static final int COLOR_6 = 2131034290;
    public static final int COLOR_7 = 2131034291;
  }

  /**
   * Ascending in three consecutive runs, STRING_1 to STRING_7, STRING_8 to STRING_22 and STRING_23
   * to STRING_26, with no unused value inside any run.
   */
  public static final class StringIds {
    private StringIds() {}

    public static final int STRING_1 = 2131099752;
    public static final int STRING_2 = 2131099753;
    public static final int STRING_3 = 2131099754;
    public static final int STRING_4 = 2131099755;
    public static final int STRING_5 = 2131099756;
    public static final int STRING_6 = 2131099757;
    public static final int STRING_7 = 2131099758;
    public static final int STRING_8 = 2131099887;
    public static final int STRING_9 = 2131099888;
    public static final int STRING_10 = 2131099889;
    public static final int STRING_11 = 2131099890;
    public static final int STRING_12 = 2131099891;
    public static final int STRING_13 = 2131099892;
    public static final int STRING_14 = 2131099893;
    public static final int STRING_15 = 2131099894;
    public static final int STRING_16 = 2131099895;
    public static final int STRING_17 = 2131099896;
    public static final int STRING_18 = 2131099897;
    public static final int STRING_19 = 2131099898;
    public static final int STRING_20 = 2131099899;
    public static final int STRING_21 = 2131099900;
    public static final int STRING_22 = 2131099901;
    public static final int STRING_23 = 2131099939;
    public static final int STRING_24 = 2131099940;
    public static final int STRING_25 = 2131099941;
    public static final int STRING_26 = 2131099942;
  }

  /**
   * Twelve consecutive values, DIMEN_1 the lowest and DIMEN_12 the highest.
   */
  public static final class DimenIds {
    private DimenIds() {}

    public static final int DIMEN_1 = 2131165392;
    public static final int DIMEN_2 = 2131165393;
    public static final int DIMEN_3 = 2131165394;
    public static final int DIMEN_4 = 2131165395;
    public static final int DIMEN_5 = 2131165396;
    public static final int DIMEN_6 = 2131165397;
    public static final int DIMEN_7 = 2131165398;
    public static final int DIMEN_8 = 2131165399;
    public static final int DIMEN_9 = 2131165400;
    public static final int DIMEN_10 = 2131165401;
    public static final int DIMEN_11 = 2131165402;
    public static final int DIMEN_12 = 2131165403;
  }

  /**
   * Not ordered by value: DRAWABLE_15 to DRAWABLE_40 ascend from 2131230764 to 2131231040, and
   * DRAWABLE_1 to DRAWABLE_14 ascend from 2131231041, one above DRAWABLE_40, so the numbering does
   * not give relative order across the two blocks.
   */
  public static final class DrawableIds {
    private DrawableIds() {}

    public static final int DRAWABLE_1 = 2131231041;
    public static final int DRAWABLE_2 = 2131231073;
    public static final int DRAWABLE_3 = 2131231074;
    public static final int DRAWABLE_4 = 2131231075;
    public static final int DRAWABLE_5 = 2131231123;
    public static final int DRAWABLE_6 = 2131231128;
    public static final int DRAWABLE_7 = 2131231146;
    public static final int DRAWABLE_8 = 2131231147;
    public static final int DRAWABLE_9 = 2131231148;
    public static final int DRAWABLE_10 = 2131231150;
    public static final int DRAWABLE_11 = 2131231151;
    public static final int DRAWABLE_12 = 2131231160;
    public static final int DRAWABLE_13 = 2131231163;
    public static final int DRAWABLE_14 = 2131231175;
    /**
     * Start of the lower-valued block; every constant from here to the end of this class is below
     * DRAWABLE_1.
     */
    public static final int DRAWABLE_15 = 2131230764;
    public static final int DRAWABLE_16 = 2131230772;
    public static final int DRAWABLE_17 = 2131230774;
    public static final int DRAWABLE_18 = 2131230775;
    public static final int DRAWABLE_19 = 2131230781;
    public static final int DRAWABLE_20 = 2131230782;
    public static final int DRAWABLE_21 = 2131230798;
    public static final int DRAWABLE_22 = 2131230810;
    public static final int DRAWABLE_23 = 2131230811;
    public static final int DRAWABLE_24 = 2131230831;
    public static final int DRAWABLE_25 = 2131230841;
    public static final int DRAWABLE_26 = 2131230908;
    public static final int DRAWABLE_27 = 2131230909;
    public static final int DRAWABLE_28 = 2131230942;
    public static final int DRAWABLE_29 = 2131230966;
    public static final int DRAWABLE_30 = 2131230967;
    public static final int DRAWABLE_31 = 2131230977;
    public static final int DRAWABLE_32 = 2131230980;
    public static final int DRAWABLE_33 = 2131231001;
    public static final int DRAWABLE_34 = 2131231003;
    public static final int DRAWABLE_35 = 2131231004;
    public static final int DRAWABLE_36 = 2131231014;
    public static final int DRAWABLE_37 = 2131231037;
    public static final int DRAWABLE_38 = 2131231038;
    public static final int DRAWABLE_39 = 2131231039;
    public static final int DRAWABLE_40 = 2131231040;
  }

  public static final class BoolIds {
    private BoolIds() {}

    public static final int BOOL_1 = 2131296260;
    public static final int BOOL_2 = 2131296271;
  }

  /**
   * Fifteen consecutive values from INTEGER_1 upward.
   */
  public static final class IntegerIds {
    private IntegerIds() {}

    public static final int INTEGER_1 = 2131427426;
    public static final int INTEGER_2 = 2131427427;
    public static final int INTEGER_3 = 2131427428;
    public static final int INTEGER_4 = 2131427429;
    public static final int INTEGER_5 = 2131427430;
    public static final int INTEGER_6 = 2131427431;
    public static final int INTEGER_7 = 2131427432;
    public static final int INTEGER_8 = 2131427433;
    public static final int INTEGER_9 = 2131427434;
    public static final int INTEGER_10 = 2131427435;
    public static final int INTEGER_11 = 2131427436;
    public static final int INTEGER_12 = 2131427437;
    public static final int INTEGER_13 = 2131427438;
    public static final int INTEGER_14 = 2131427439;
    public static final int INTEGER_15 = 2131427440;
  }

  public static final class AnimatorIds {
    private AnimatorIds() {}

    public static final int ANIMATOR_1 = 2131558551;
  }

  /**
   * STYLE_1 to STYLE_10 are consecutive; STYLE_11 and STYLE_12 form a second consecutive pair and
   * STYLE_13 stands alone, all ascending.
   */
  public static final class StyleIds {
    private StyleIds() {}

    public static final int STYLE_1 = 2131624278;
    public static final int STYLE_2 = 2131624279;
    public static final int STYLE_3 = 2131624280;
    public static final int STYLE_4 = 2131624281;
    public static final int STYLE_5 = 2131624282;
    public static final int STYLE_6 = 2131624283;
    public static final int STYLE_7 = 2131624284;
    public static final int STYLE_8 = 2131624285;
    public static final int STYLE_9 = 2131624286;
    public static final int STYLE_10 = 2131624287;
    public static final int STYLE_11 = 2131624463;
    public static final int STYLE_12 = 2131624464;
    public static final int STYLE_13 = 2131624511;
  }

  /**
   * Index runs restart at zero several times, so the same number appears under several names, for
   * example 2 as ATTR_1, ATTR_11, ATTR_25, ATTR_30 and ATTR_37.
   */
  public static final class Styleable {
    private Styleable() {}

    /**
     * The first run, ATTR_1 to ATTR_8, covers 2 through 9 and does not start at zero.
     */
    public static final int ATTR_1 = 0x0002;
    public static final int ATTR_2 = 0x0003;
    public static final int ATTR_3 = 0x0004;
    public static final int ATTR_4 = 0x0005;
    public static final int ATTR_5 = 0x0006;
    public static final int ATTR_6 = 0x0007;
    public static final int ATTR_7 = 0x0008;
    public static final int ATTR_8 = 0x0009;
    /**
     * ATTR_9 to ATTR_20 run 0 through 11, twelve values, the longest run and the only one reaching
     * 0x000a and 0x000b.
     */
    public static final int ATTR_9 = 0x0000;
    public static final int ATTR_10 = 0x0001;
    public static final int ATTR_11 = 0x0002;
    public static final int ATTR_12 = 0x0003;
    public static final int ATTR_13 = 0x0004;
    public static final int ATTR_14 = 0x0005;
    public static final int ATTR_15 = 0x0006;
    public static final int ATTR_16 = 0x0007;
    public static final int ATTR_17 = 0x0008;
    public static final int ATTR_18 = 0x0009;
    public static final int ATTR_19 = 0x000a;
    public static final int ATTR_20 = 0x000b;
    /**
     * Runs from here are short: 0–1, 0–2, 0–1, 0–6, 0–6 and 0–1, ending with ATTR_43.
     */
    public static final int ATTR_21 = 0x0000;
    public static final int ATTR_22 = 0x0001;
    public static final int ATTR_23 = 0x0000;
    public static final int ATTR_24 = 0x0001;
    public static final int ATTR_25 = 0x0002;
    public static final int ATTR_26 = 0x0000;
    public static final int ATTR_27 = 0x0001;
    public static final int ATTR_28 = 0x0000;
    public static final int ATTR_29 = 0x0001;
    public static final int ATTR_30 = 0x0002;
    public static final int ATTR_31 = 0x0003;
    public static final int ATTR_32 = 0x0004;
    public static final int ATTR_33 = 0x0005;
    public static final int ATTR_34 = 0x0006;
    public static final int ATTR_35 = 0x0000;
    public static final int ATTR_36 = 0x0001;
    public static final int ATTR_37 = 0x0002;
    public static final int ATTR_38 = 0x0003;
    public static final int ATTR_39 = 0x0004;
    public static final int ATTR_40 = 0x0005;
    public static final int ATTR_41 = 0x0006;
    public static final int ATTR_42 = 0x0000;
    public static final int ATTR_43 = 0x0001;

    /**
     * The last entry equals LayoutIds.LAYOUT_1 and the first two match no constant here; array
     * elements are not compile-time constants, so readers pick up edits without being recompiled.
     */
    public static final int[] ATTRS_1 =
        {16843173, 16843551, 2130903079};
    /**
     * Both entries equal LayoutIds constants, LAYOUT_13 and LAYOUT_20.
     */
    public static final int[] ATTRS_2 = {2130903394, 2130903610};
    /**
     * After its first entry, holds the values of LAYOUT_14 to LAYOUT_19 in order.
     */
    public static final int[] ATTRS_3 = {
        16842931,
        2130903401,
        2130903402,
        2130903403,
        2130903448,
        2130903457,
        2130903458,
    };
    /**
     * Holds LAYOUT_4 to LAYOUT_9 in order, then 2130903343, which lies between LAYOUT_9 and
     * LAYOUT_10 and has no LayoutIds constant.
     */
    public static final int[] ATTRS_4 = {
        2130903337,
        2130903338,
        2130903339,
        2130903340,
        2130903341,
        2130903342,
        2130903343,
    };
    /**
     * The first five entries are below every constant declared here; the last five equal LAYOUT_3,
     * LAYOUT_10, LAYOUT_11, LAYOUT_12 and LAYOUT_21.
     */
    public static final int[] ATTRS_5 = {
        16844082,
        16844083,
        16844095,
        16844143,
        16844144,
        2130903335,
        2130903344,
        2130903345,
        2130903346,
        2130903730,
    };
    /**
     * Twelve entries, the same count as the ATTR_9 to ATTR_20 run; none equals a constant declared
     * here.
     */
    public static final int[] ATTRS_6 = {
        16843165,
        16843166,
        16843169,
        16843170,
        16843171,
        16843172,
        16843265,
        16843275,
        16844048,
        16844049,
        16844050,
        16844051,
    };
    /**
     * Shares its first entry, 16843173, with ATTRS_1.
     */
    public static final int[] ATTRS_7 = {16843173, 16844052};
  }

  public static final class RawIds {
    private RawIds() {}

    public static final int RAW_1 = 2131755008;
  }
}
