/*
 * Groups integer identifier constants into nested classes, one per kind, each closed to
 * instantiation by a private constructor. Every constant's name ends with its value in
 * hexadecimal, so ATTR_7F030027 holds 0x7F030027, which is 2130903079. Values in one nested class
 * share their second byte, from 0x03 for Attr to 0x10 for Style, while the lowest two bytes number
 * the entries. Styleable pairs int arrays of these identifiers with index constants that give each
 * identifier's position in its array.
 */
package network.auth;

/**
 * Holds only static nested classes and a private constructor, so the outer class is never
 * instantiated and serves purely as a namespace.
 */
public final class ResourceIds {

  private ResourceIds() { }

  /**
   * Identifiers with second byte 0x03, the kind the Styleable arrays reference; for example
   * ATTR_7F030162, 2130903394, is element 0 of STYLEABLE_7F03023A.
   */
  public static final class Attr {

    private Attr() { }

    /**
     * Worked value: 0x7F000000 is 2130706432; adding 0x030000 (196608) and 0x27 (39) gives
     * 2130903079.
     */
    public static final int ATTR_7F030027 = 2130903079;

    public static final int ATTR_7F0300C5 = 2130903237;

    public static final int ATTR_7F030127 = 2130903335;

    public static final int ATTR_7F030129 = 2130903337;

    public static final int ATTR_7F03012A = 2130903338;

    public static final int ATTR_7F03012B = 2130903339;

    public static final int ATTR_7F03012C = 2130903340;

    public static final int ATTR_7F03012D = 2130903341;

    public static final int ATTR_7F03012E = 2130903342;

    public static final int ATTR_7F030130 = 2130903344;

    public static final int ATTR_7F030131 = 2130903345;

    public static final int ATTR_7F030132 = 2130903346;

    public static final int ATTR_7F030162 = 2130903394;

    public static final int ATTR_7F030169 = 2130903401;

    public static final int ATTR_7F03016A = 2130903402;

    public static final int ATTR_7F03016B = 2130903403;

    public static final int ATTR_7F030198 = 2130903448;

    public static final int ATTR_7F0301A1 = 2130903457;

    public static final int ATTR_7F0301A2 = 2130903458;

    public static final int ATTR_7F03023A = 2130903610;

    public static final int ATTR_7F0302B2 = 2130903730;
  }

  /**
   * Identifiers with second byte 0x05; the seven entries are not consecutive, as the gap from A7
   * to AC shows, so no value can be computed from its neighbour.
   */
  public static final class Bool {

    private Bool() { }

    public static final int BOOL_7F0500A5 = 2131034277;

    public static final int BOOL_7F0500A6 = 2131034278;

    public static final int BOOL_7F0500A7 = 2131034279;

    public static final int BOOL_7F0500AC = 2131034284;

    public static final int BOOL_7F0500B1 = 2131034289;

    public static final int BOOL_7F0500B2 = 2131034290;

    public static final int BOOL_7F0500B3 = 2131034291;
  }

  /**
   * Identifiers with second byte 0x06, in three runs of low bytes: 0x68 to 0x6E, 0xEF to 0xFD, and
   * 0x123 to 0x126.
   */
  public static final class Color {

    private Color() { }

    public static final int COLOR_7F060068 = 2131099752;

    public static final int COLOR_7F060069 = 2131099753;

    public static final int COLOR_7F06006A = 2131099754;

    public static final int COLOR_7F06006B = 2131099755;

    public static final int COLOR_7F06006C = 2131099756;

    public static final int COLOR_7F06006D = 2131099757;

    public static final int COLOR_7F06006E = 2131099758;

    public static final int COLOR_7F0600EF = 2131099887;

    public static final int COLOR_7F0600F0 = 2131099888;

    public static final int COLOR_7F0600F1 = 2131099889;

    public static final int COLOR_7F0600F2 = 2131099890;

    public static final int COLOR_7F0600F3 = 2131099891;

    public static final int COLOR_7F0600F4 = 2131099892;

    public static final int COLOR_7F0600F5 = 2131099893;

    public static final int COLOR_7F0600F6 = 2131099894;

    public static final int COLOR_7F0600F7 = 2131099895;

    public static final int COLOR_7F0600F8 = 2131099896;

    public static final int COLOR_7F0600F9 = 2131099897;

    public static final int COLOR_7F0600FA = 2131099898;

    public static final int COLOR_7F0600FB = 2131099899;

    public static final int COLOR_7F0600FC = 2131099900;

    public static final int COLOR_7F0600FD = 2131099901;

    public static final int COLOR_7F060123 = 2131099939;

    public static final int COLOR_7F060124 = 2131099940;

    public static final int COLOR_7F060125 = 2131099941;

    public static final int COLOR_7F060126 = 2131099942;
  }

  /**
   * Identifiers with second byte 0x07, one unbroken run of twelve from 0xD0 to 0xDB, so
   * DIMEN_7F0700DB equals DIMEN_7F0700D0 plus 11.
   */
  public static final class Dimen {

    private Dimen() { }

    public static final int DIMEN_7F0700D0 = 2131165392;

    public static final int DIMEN_7F0700D1 = 2131165393;

    public static final int DIMEN_7F0700D2 = 2131165394;

    public static final int DIMEN_7F0700D3 = 2131165395;

    public static final int DIMEN_7F0700D4 = 2131165396;

    public static final int DIMEN_7F0700D5 = 2131165397;

    public static final int DIMEN_7F0700D6 = 2131165398;

    public static final int DIMEN_7F0700D7 = 2131165399;

    public static final int DIMEN_7F0700D8 = 2131165400;

    public static final int DIMEN_7F0700D9 = 2131165401;

    public static final int DIMEN_7F0700DA = 2131165402;

    public static final int DIMEN_7F0700DB = 2131165403;
  }

  /**
   * Identifiers with second byte 0x08: forty sparse entries whose low bytes run from 0x2C to
   * 0x1C7, ascending in declaration order.
   */
  public static final class Id {

    private Id() { }

    public static final int ID_7F08002C = 2131230764;

    public static final int ID_7F080034 = 2131230772;

    public static final int ID_7F080036 = 2131230774;

    public static final int ID_7F080037 = 2131230775;

    public static final int ID_7F08003D = 2131230781;

    public static final int ID_7F08003E = 2131230782;

    public static final int ID_7F08004E = 2131230798;

    public static final int ID_7F08005A = 2131230810;

    public static final int ID_7F08005B = 2131230811;

    public static final int ID_7F08006F = 2131230831;

    public static final int ID_7F080079 = 2131230841;

    public static final int ID_7F0800BC = 2131230908;

    public static final int ID_7F0800BD = 2131230909;

    public static final int ID_7F0800DE = 2131230942;

    public static final int ID_7F0800F6 = 2131230966;

    public static final int ID_7F0800F7 = 2131230967;

    public static final int ID_7F080101 = 2131230977;

    public static final int ID_7F080104 = 2131230980;

    public static final int ID_7F080119 = 2131231001;

    public static final int ID_7F08011B = 2131231003;

    public static final int ID_7F08011C = 2131231004;

    public static final int ID_7F080126 = 2131231014;

    public static final int ID_7F08013D = 2131231037;

    public static final int ID_7F08013E = 2131231038;

    public static final int ID_7F08013F = 2131231039;

    public static final int ID_7F080140 = 2131231040;

    public static final int ID_7F080141 = 2131231041;

    public static final int ID_7F080161 = 2131231073;

    public static final int ID_7F080162 = 2131231074;

    public static final int ID_7F080163 = 2131231075;

    public static final int ID_7F080193 = 2131231123;

    public static final int ID_7F080198 = 2131231128;

    public static final int ID_7F0801AA = 2131231146;

    public static final int ID_7F0801AB = 2131231147;

    public static final int ID_7F0801AC = 2131231148;

    public static final int ID_7F0801AE = 2131231150;

    public static final int ID_7F0801AF = 2131231151;

    public static final int ID_7F0801B8 = 2131231160;

    public static final int ID_7F0801BB = 2131231163;

    public static final int ID_7F0801C7 = 2131231175;
  }

  /**
   * Only two identifiers, second byte 0x09. This nested class's name shadows java.lang.Integer
   * everywhere inside ResourceIds, so code here that needs the boxed type must write it fully
   * qualified.
   */
  public static final class Integer {

    private Integer() { }

    public static final int INTEGER_7F090004 = 2131296260;

    public static final int INTEGER_7F09000F = 2131296271;
  }

  /**
   * Fifteen consecutive identifiers with second byte 0x0B, low bytes 0x62 through 0x70.
   */
  public static final class Layout {

    private Layout() { }

    public static final int LAYOUT_7F0B0062 = 2131427426;

    public static final int LAYOUT_7F0B0063 = 2131427427;

    public static final int LAYOUT_7F0B0064 = 2131427428;

    public static final int LAYOUT_7F0B0065 = 2131427429;

    public static final int LAYOUT_7F0B0066 = 2131427430;

    public static final int LAYOUT_7F0B0067 = 2131427431;

    public static final int LAYOUT_7F0B0068 = 2131427432;

    public static final int LAYOUT_7F0B0069 = 2131427433;

    public static final int LAYOUT_7F0B006A = 2131427434;

    public static final int LAYOUT_7F0B006B = 2131427435;

    public static final int LAYOUT_7F0B006C = 2131427436;

    public static final int LAYOUT_7F0B006D = 2131427437;

    public static final int LAYOUT_7F0B006E = 2131427438;

    public static final int LAYOUT_7F0B006F = 2131427439;

    public static final int LAYOUT_7F0B0070 = 2131427440;
  }

  /**
   * A single identifier with second byte 0x0D.
   */
  public static final class Menu {

    private Menu() { }

    public static final int MENU_7F0D0097 = 2131558551;
  }

  /**
   * Identifiers with second byte 0x0E: ten consecutive ones from 0x156 to 0x15F, then 0x20F, 0x210
   * and 0x23F. The name Str leaves java.lang.String unshadowed in this file.
   */
  public static final class Str {

    private Str() { }

    public static final int STR_7F0E0156 = 2131624278;

    public static final int STR_7F0E0157 = 2131624279;

    public static final int STR_7F0E0158 = 2131624280;

    public static final int STR_7F0E0159 = 2131624281;

    public static final int STR_7F0E015A = 2131624282;

    public static final int STR_7F0E015B = 2131624283;

    public static final int STR_7F0E015C = 2131624284;

    public static final int STR_7F0E015D = 2131624285;

    public static final int STR_7F0E015E = 2131624286;

    public static final int STR_7F0E015F = 2131624287;

    public static final int STR_7F0E020F = 2131624463;

    public static final int STR_7F0E0210 = 2131624464;

    public static final int STR_7F0E023F = 2131624511;
  }

  // Each array is named after its last attribute; index fields are named array + attribute.
  public static final class Styleable {

    private Styleable() { }

    /**
     * Three entries in ascending order, the last equal to ATTR_7F030027; the first two are
     * 0x010101A5 and 0x0101031F, which are the suffixes the index constants below carry.
     */
    public static final int[] STYLEABLE_7F030027 = new int[] {
        16843173, 16843551, 2130903079
      };

    /**
     * Index constants give positions in the array above, so
     * STYLEABLE_7F030027[STYLEABLE_7F030027_7F030027] is element 2, 2130903079; reordering the
     * array without renumbering these breaks that link.
     */
    public static final int STYLEABLE_7F030027_010101A5 = 0;

    public static final int STYLEABLE_7F030027_0101031F = 1;

    public static final int STYLEABLE_7F030027_7F030027 = 2;

    /**
     * Two entries: ATTR_7F030162 at index 0 and ATTR_7F03023A at index 1.
     */
    public static final int[] STYLEABLE_7F03023A = new int[] {
        2130903394, 2130903610
      };

    public static final int STYLEABLE_7F03023A_7F030162 = 0;

    public static final int STYLEABLE_7F03023A_7F03023A = 1;

    /**
     * Seven entries: one 0x01-prefixed value first, then six Attr identifiers in ascending order,
     * ending with ATTR_7F0301A2 at index 6.
     */
    public static final int[] STYLEABLE_7F0301A2 = new int[] {
        16842931, 2130903401, 2130903402, 2130903403, 2130903448, 2130903457, 2130903458
      };

    public static final int STYLEABLE_7F0301A2_010100B3 = 0;

    public static final int STYLEABLE_7F0301A2_7F030169 = 1;

    public static final int STYLEABLE_7F0301A2_7F03016A = 2;

    public static final int STYLEABLE_7F0301A2_7F03016B = 3;

    public static final int STYLEABLE_7F0301A2_7F030198 = 4;

    public static final int STYLEABLE_7F0301A2_7F0301A1 = 5;

    public static final int STYLEABLE_7F0301A2_7F0301A2 = 6;

    /**
     * The last element, 2130903343, is the value the name spells, 0x7F03012F; the other six match
     * ATTR_7F030129 through ATTR_7F03012E in order.
     */
    public static final int[] STYLEABLE_7F03012F = new int[] {
        2130903337, 2130903338, 2130903339, 2130903340, 2130903341, 2130903342, 2130903343
      };

    public static final int STYLEABLE_7F03012F_7F030129 = 0;

    public static final int STYLEABLE_7F03012F_7F03012A = 1;

    public static final int STYLEABLE_7F03012F_7F03012B = 2;

    public static final int STYLEABLE_7F03012F_7F03012C = 3;

    public static final int STYLEABLE_7F03012F_7F03012D = 4;

    public static final int STYLEABLE_7F03012F_7F03012E = 5;

    public static final int STYLEABLE_7F03012F_7F03012F = 6;

    /**
     * Ten entries: five 0x01-prefixed values at indexes 0 to 4, then five Attr identifiers at 5 to
     * 9, which keeps the array in ascending numeric order.
     */
    public static final int[] STYLEABLE_7F0302B2 = new int[] {
        16844082, 16844083, 16844095, 16844143, 16844144, 2130903335, 2130903344, 2130903345, 2130903346, 2130903730
      };

    /**
     * Index 0 holds 16844082, which is 0x01010532, the suffix this constant carries.
     */
    public static final int STYLEABLE_7F0302B2_01010532 = 0;

    public static final int STYLEABLE_7F0302B2_01010533 = 1;

    public static final int STYLEABLE_7F0302B2_0101053F = 2;

    public static final int STYLEABLE_7F0302B2_0101056F = 3;

    public static final int STYLEABLE_7F0302B2_01010570 = 4;

    public static final int STYLEABLE_7F0302B2_7F030127 = 5;

    public static final int STYLEABLE_7F0302B2_7F030130 = 6;

    public static final int STYLEABLE_7F0302B2_7F030131 = 7;

    public static final int STYLEABLE_7F0302B2_7F030132 = 8;

    public static final int STYLEABLE_7F0302B2_7F0302B2 = 9;

    /**
     * Twelve entries, all 0x01-prefixed; the last is 16844051, or 0x01010513, matching the array's
     * name, and the index constants run from 0 to 11.
     */
    public static final int[] STYLEABLE_01010513 = new int[] {
        16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051
      };

    /**
     * Index names spell the element's value: this one is 0 because element 0, 16843165, is
     * 0x0101019D.
     */
    public static final int STYLEABLE_01010513_0101019D = 0;

    public static final int STYLEABLE_01010513_0101019E = 1;

    public static final int STYLEABLE_01010513_010101A1 = 2;

    public static final int STYLEABLE_01010513_010101A2 = 3;

    public static final int STYLEABLE_01010513_010101A3 = 4;

    public static final int STYLEABLE_01010513_010101A4 = 5;

    public static final int STYLEABLE_01010513_01010201 = 6;

    public static final int STYLEABLE_01010513_0101020B = 7;

    public static final int STYLEABLE_01010513_01010510 = 8;

    public static final int STYLEABLE_01010513_01010511 = 9;

    public static final int STYLEABLE_01010513_01010512 = 10;

    public static final int STYLEABLE_01010513_01010513 = 11;

    /**
     * Two 0x01-prefixed entries; 0x010101A5, which is also first in STYLEABLE_7F030027, sits here
     * at index 0 beside 0x01010514 at index 1.
     */
    public static final int[] STYLEABLE_01010514 = new int[] {
        16843173, 16844052
      };

    public static final int STYLEABLE_01010514_010101A5 = 0;

    public static final int STYLEABLE_01010514_01010514 = 1;
  }

  /**
   * One identifier with second byte 0x10 and both low bytes zero, so its value 2131755008 is
   * exactly 0x7F100000.
   */
  public static final class Style {

    private Style() { }

    public static final int STYLE_7F100000 = 2131755008;
  }
}
