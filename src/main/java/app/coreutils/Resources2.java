/*
 * Holds fixed int constants grouped into nested holder classes by kind: attributes, strings,
 * colors, dimensions, drawables, ids, layouts, menus, mipmaps, styleables and raw. No code runs
 * here; the outer class and every nested class have a private constructor, so they serve only as
 * namespaces. Each static final int is a compile-time constant, so javac copies its value into
 * every caller, and a changed value reaches callers only when they are recompiled. In every group
 * except Styleables the values rise with the number in the constant name. The Styleables arrays
 * repeat several Attr values, so the two groups must be changed together.
 */
package app.coreutils;

public final class Resources2 {

  /**
   * Private so the class is never instantiated; every nested holder below uses the same pattern.
   */
  private Resources2 () {
  }

  /**
   * Twenty-one ascending attribute constants, many of which reappear as entries of the
   * styleableAttrs arrays. For example, attrRes1 (2130903079) is the last entry of
   * styleableAttrs1, and attrRes13 with attrRes20 make up styleableAttrs2.
   */
  public static final class Attr {
    public static final int attrRes1 = 2130903079;
    public static final int attrRes2 = 2130903237;
    public static final int attrRes3 = 2130903335;
    public static final int attrRes4 = 2130903337;
    public static final int attrRes5 = 2130903338;
    public static final int attrRes6 = 2130903339;
    public static final int attrRes7 = 2130903340;
    public static final int attrRes8 = 2130903341;
    public static final int attrRes9 = 2130903342;
    public static final int attrRes10 = 2130903344;
    public static final int attrRes11 = 2130903345;
    public static final int attrRes12 = 2130903346;
    public static final int attrRes13 = 2130903394;
    public static final int attrRes14 = 2130903401;
    public static final int attrRes15 = 2130903402;
    public static final int attrRes16 = 2130903403;
    public static final int attrRes17 = 2130903448;
    public static final int attrRes18 = 2130903457;
    public static final int attrRes19 = 2130903458;
    public static final int attrRes20 = 2130903610;
    public static final int attrRes21 = 2130903730;

    private Attr () {
    }
  }

  /**
   * Seven string constants whose values skip inside the run: stringRes3 ends in 279 and stringRes4
   * in 284. Neighbours by name are therefore not always neighbours by value.
   */
  public static final class Strings {
    public static final int stringRes1 = 2131034277;
    public static final int stringRes2 = 2131034278;
    public static final int stringRes3 = 2131034279;
    public static final int stringRes4 = 2131034284;
    public static final int stringRes5 = 2131034289;
    public static final int stringRes6 = 2131034290;
    public static final int stringRes7 = 2131034291;

    private Strings () {
    }
  }

  /**
   * Twenty-six color constants in three runs that each step by one: colorRes1-7, colorRes8-22 and
   * colorRes23-26.
   */
  public static final class Colors {
    public static final int colorRes1 = 2131099752;
    public static final int colorRes2 = 2131099753;
    public static final int colorRes3 = 2131099754;
    public static final int colorRes4 = 2131099755;
    public static final int colorRes5 = 2131099756;
    public static final int colorRes6 = 2131099757;
    public static final int colorRes7 = 2131099758;
    public static final int colorRes8 = 2131099887;
    public static final int colorRes9 = 2131099888;
    public static final int colorRes10 = 2131099889;
    public static final int colorRes11 = 2131099890;
    public static final int colorRes12 = 2131099891;
    public static final int colorRes13 = 2131099892;
    public static final int colorRes14 = 2131099893;
    public static final int colorRes15 = 2131099894;
    public static final int colorRes16 = 2131099895;
    public static final int colorRes17 = 2131099896;
    public static final int colorRes18 = 2131099897;
    public static final int colorRes19 = 2131099898;
    public static final int colorRes20 = 2131099899;
    public static final int colorRes21 = 2131099900;
    public static final int colorRes22 = 2131099901;
    public static final int colorRes23 = 2131099939;
    public static final int colorRes24 = 2131099940;
    public static final int colorRes25 = 2131099941;
    public static final int colorRes26 = 2131099942;

    private Colors () {
    }
  }

  /**
   * Twelve dimension constants forming one consecutive run from 2131165392 to 2131165403.
   */
  public static final class Dimens {
    public static final int dimenRes1 = 2131165392;
    public static final int dimenRes2 = 2131165393;
    public static final int dimenRes3 = 2131165394;
    public static final int dimenRes4 = 2131165395;
    public static final int dimenRes5 = 2131165396;
    public static final int dimenRes6 = 2131165397;
    public static final int dimenRes7 = 2131165398;
    public static final int dimenRes8 = 2131165399;
    public static final int dimenRes9 = 2131165400;
    public static final int dimenRes10 = 2131165401;
    public static final int dimenRes11 = 2131165402;
    public static final int dimenRes12 = 2131165403;

    private Dimens () {
    }
  }

  /**
   * Forty drawable constants, declared with drawableRes27-40 first and drawableRes1-26 after.
   * Sorted by the number in the name the values still rise, so drawableRes26 (2131231040) is
   * followed by drawableRes27 (2131231041).
   */
  public static final class Drawables {
    public static final int drawableRes27 = 2131231041;
    public static final int drawableRes28 = 2131231073;
    public static final int drawableRes29 = 2131231074;
    public static final int drawableRes30 = 2131231075;
    public static final int drawableRes31 = 2131231123;
    public static final int drawableRes32 = 2131231128;
    public static final int drawableRes33 = 2131231146;
    public static final int drawableRes34 = 2131231147;
    public static final int drawableRes35 = 2131231148;
    public static final int drawableRes36 = 2131231150;
    public static final int drawableRes37 = 2131231151;
    public static final int drawableRes38 = 2131231160;
    public static final int drawableRes39 = 2131231163;
    public static final int drawableRes40 = 2131231175;
    public static final int drawableRes1 = 2131230764;
    public static final int drawableRes2 = 2131230772;
    public static final int drawableRes3 = 2131230774;
    public static final int drawableRes4 = 2131230775;
    public static final int drawableRes5 = 2131230781;
    public static final int drawableRes6 = 2131230782;
    public static final int drawableRes7 = 2131230798;
    public static final int drawableRes8 = 2131230810;
    public static final int drawableRes9 = 2131230811;
    public static final int drawableRes10 = 2131230831;
    public static final int drawableRes11 = 2131230841;
    public static final int drawableRes12 = 2131230908;
    public static final int drawableRes13 = 2131230909;
    public static final int drawableRes14 = 2131230942;
    public static final int drawableRes15 = 2131230966;
    public static final int drawableRes16 = 2131230967;
    public static final int drawableRes17 = 2131230977;
    public static final int drawableRes18 = 2131230980;
    public static final int drawableRes19 = 2131231001;
    public static final int drawableRes20 = 2131231003;
    public static final int drawableRes21 = 2131231004;
    public static final int drawableRes22 = 2131231014;
    public static final int drawableRes23 = 2131231037;
    public static final int drawableRes24 = 2131231038;
    public static final int drawableRes25 = 2131231039;
    public static final int drawableRes26 = 2131231040;

    private Drawables () {
    }
  }

  public static final class Ids {
    public static final int idRes1 = 2131296260;
    public static final int idRes2 = 2131296271;

    private Ids () {
    }
  }

  /**
   * Fifteen layout constants forming one consecutive run from 2131427426 to 2131427440.
   */
  public static final class Layouts {
    public static final int layoutRes1 = 2131427426;
    public static final int layoutRes2 = 2131427427;
    public static final int layoutRes3 = 2131427428;
    public static final int layoutRes4 = 2131427429;
    public static final int layoutRes5 = 2131427430;
    public static final int layoutRes6 = 2131427431;
    public static final int layoutRes7 = 2131427432;
    public static final int layoutRes8 = 2131427433;
    public static final int layoutRes9 = 2131427434;
    public static final int layoutRes10 = 2131427435;
    public static final int layoutRes11 = 2131427436;
    public static final int layoutRes12 = 2131427437;
    public static final int layoutRes13 = 2131427438;
    public static final int layoutRes14 = 2131427439;
    public static final int layoutRes15 = 2131427440;

    private Layouts () {
    }
  }

  public static final class Menus {
    public static final int menuRes1 = 2131558551;

    private Menus () {
    }
  }

  /**
   * Thirteen mipmap constants: mipmapRes1-10 are consecutive, then mipmapRes11-12 form a pair and
   * mipmapRes13 stands alone.
   */
  public static final class Mipmaps {
    public static final int mipmapRes1 = 2131624278;
    public static final int mipmapRes2 = 2131624279;
    public static final int mipmapRes3 = 2131624280;
    public static final int mipmapRes4 = 2131624281;
    public static final int mipmapRes5 = 2131624282;
    public static final int mipmapRes6 = 2131624283;
    public static final int mipmapRes7 = 2131624284;
    public static final int mipmapRes8 = 2131624285;
    public static final int mipmapRes9 = 2131624286;
    public static final int mipmapRes10 = 2131624287;
    public static final int mipmapRes11 = 2131624463;
    public static final int mipmapRes12 = 2131624464;
    public static final int mipmapRes13 = 2131624511;

    private Mipmaps () {
    }
  }

  /**
   * Unlike the other groups, the styleableId values are small counters, and several share a value;
   * styleableId9, styleableId21 and styleableId23 are all 0. Some runs count up from 0: 12 values
   * (styleableId9-20), 3 values (styleableId23-25) and 7 values (styleableId28-34 and
   * styleableId35-41). These run lengths match styleableAttrs6, styleableAttrs1 and the
   * seven-entry styleableAttrs3 and styleableAttrs4. styleableId1-8 instead run from 2 to 9.
   */
  public static final class Styleables {
    public static final int styleableId1 = 2;
    public static final int styleableId2 = 3;
    public static final int styleableId3 = 4;
    public static final int styleableId4 = 5;
    public static final int styleableId5 = 6;
    public static final int styleableId6 = 7;
    public static final int styleableId7 = 8;
    public static final int styleableId8 = 9;
    public static final int styleableId9 = 0;
    public static final int styleableId10 = 1;
    public static final int styleableId11 = 2;
    public static final int styleableId12 = 3;
    public static final int styleableId13 = 4;
    public static final int styleableId14 = 5;
    public static final int styleableId15 = 6;
    public static final int styleableId16 = 7;
    public static final int styleableId17 = 8;
    public static final int styleableId18 = 9;
    public static final int styleableId19 = 10;
    public static final int styleableId20 = 11;
    public static final int styleableId21 = 0;
    public static final int styleableId22 = 1;
    public static final int styleableId23 = 0;
    public static final int styleableId24 = 1;
    public static final int styleableId25 = 2;
    public static final int styleableId26 = 0;
    public static final int styleableId27 = 1;
    public static final int styleableId28 = 0;
    public static final int styleableId29 = 1;
    public static final int styleableId30 = 2;
    public static final int styleableId31 = 3;
    public static final int styleableId32 = 4;
    public static final int styleableId33 = 5;
    public static final int styleableId34 = 6;
    public static final int styleableId35 = 0;
    public static final int styleableId36 = 1;
    public static final int styleableId37 = 2;
    public static final int styleableId38 = 3;
    public static final int styleableId39 = 4;
    public static final int styleableId40 = 5;
    public static final int styleableId41 = 6;
    public static final int styleableId42 = 0;
    public static final int styleableId43 = 1;
    /**
     * Each styleableAttrs array keeps its entries in ascending order, with values below the Attr
     * range first. Here the third entry equals attrRes1.
     */
    public static final int[] styleableAttrs1 = new int[] {
        16843173,
        16843551,
        2130903079
    };
    public static final int[] styleableAttrs2 = new int[] {
        2130903394,
        2130903610
    };
    /**
     * The first entry is below the Attr range; the other six equal attrRes14 to attrRes19 in
     * order.
     */
    public static final int[] styleableAttrs3 = new int[] {
        16842931,
        2130903401,
        2130903402,
        2130903403,
        2130903448,
        2130903457,
        2130903458
    };
    /**
     * The first six entries equal attrRes4 to attrRes9 in order.
     */
    public static final int[] styleableAttrs4 = new int[] {
        2130903337,
        2130903338,
        2130903339,
        2130903340,
        2130903341,
        2130903342,
        2130903343
    };
    /**
     * Five entries below the Attr range come first, then attrRes3, attrRes10, attrRes11, attrRes12
     * and attrRes21, keeping ascending order.
     */
    public static final int[] styleableAttrs5 = new int[] {
        16844082,
        16844083,
        16844095,
        16844143,
        16844144,
        2130903335,
        2130903344,
        2130903345,
        2130903346,
        2130903730
    };
    /**
     * The only array here with no entry taken from the Attr group.
     */
    public static final int[] styleableAttrs6 = new int[] {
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
        16844051
    };
    /**
     * Shares its first entry, 16843173, with styleableAttrs1.
     */
    public static final int[] styleableAttrs7 = new int[] {
        16843173,
        16844052
    };

    private Styleables () {
    }
  }

  public static final class Raws {
    public static final int rawRes1 = 2131755008;

    private Raws () {
    }
  }
}
