/*
 * Holds integer resource ids grouped by kind into nested classes, plus attribute arrays with index
 * constants into them. There is no logic: every class is final with a private constructor, so
 * members are only read statically. The int fields are compile-time constants, which Java copies
 * into the classes that use them, so a changed value reaches those users only after they are
 * recompiled.
 */
package app.res;

// Resource ids; each constant is named after its hexadecimal value.
public final class ResourceIds {
   /**
    * Private so the holder is never instantiated; each nested class does the same.
    */
   private ResourceIds() {
   }

   /**
    * Several of these values reappear as literal numbers inside the StyleableIds arrays; for
    * example, attr_7f030027 is the last entry of styleable_7f030027. A change to a value here has
    * to be repeated there by hand, because the arrays do not reference these constants.
    */
   public static final class AttrIds {
      /**
       * Worked example of the naming rule: 0x7f030027 = 2130706432 + 196608 + 39 = 2130903079.
       */
      public static final int attr_7f030027 = 2130903079;
      public static final int attr_7f0300c5 = 2130903237;
      public static final int attr_7f030127 = 2130903335;
      public static final int attr_7f030129 = 2130903337;
      public static final int attr_7f03012a = 2130903338;
      public static final int attr_7f03012b = 2130903339;
      public static final int attr_7f03012c = 2130903340;
      public static final int attr_7f03012d = 2130903341;
      public static final int attr_7f03012e = 2130903342;
      public static final int attr_7f030130 = 2130903344;
      public static final int attr_7f030131 = 2130903345;
      public static final int attr_7f030132 = 2130903346;
      public static final int attr_7f030162 = 2130903394;
      public static final int attr_7f030169 = 2130903401;
      public static final int attr_7f03016a = 2130903402;
      public static final int attr_7f03016b = 2130903403;
      public static final int attr_7f030198 = 2130903448;
      public static final int attr_7f0301a1 = 2130903457;
      public static final int attr_7f0301a2 = 2130903458;
      public static final int attr_7f03023a = 2130903610;
      public static final int attr_7f0302b2 = 2130903730;

      private AttrIds() {
      }
   }

   /**
    * No value in this class appears in any StyleableIds array, so these can change without
    * touching the arrays.
    */
   public static final class BoolIds {
      public static final int bool_7f0500a5 = 2131034277;
      public static final int bool_7f0500a6 = 2131034278;
      public static final int bool_7f0500a7 = 2131034279;
      public static final int bool_7f0500ac = 2131034284;
      public static final int bool_7f0500b1 = 2131034289;
      public static final int bool_7f0500b2 = 2131034290;
      public static final int bool_7f0500b3 = 2131034291;

      private BoolIds() {
      }
   }

   /**
    * The names fall in three runs, 7f060068 to 7f06006e, 7f0600ef to 7f0600fd, and 7f060123 to
    * 7f060126. Gaps between runs are not filled.
    */
   public static final class ColorIds {
      public static final int color_7f060068 = 2131099752;
      public static final int color_7f060069 = 2131099753;
      public static final int color_7f06006a = 2131099754;
      public static final int color_7f06006b = 2131099755;
      public static final int color_7f06006c = 2131099756;
      public static final int color_7f06006d = 2131099757;
      public static final int color_7f06006e = 2131099758;
      public static final int color_7f0600ef = 2131099887;
      public static final int color_7f0600f0 = 2131099888;
      public static final int color_7f0600f1 = 2131099889;
      public static final int color_7f0600f2 = 2131099890;
      public static final int color_7f0600f3 = 2131099891;
      public static final int color_7f0600f4 = 2131099892;
      public static final int color_7f0600f5 = 2131099893;
      public static final int color_7f0600f6 = 2131099894;
      public static final int color_7f0600f7 = 2131099895;
      public static final int color_7f0600f8 = 2131099896;
      public static final int color_7f0600f9 = 2131099897;
      public static final int color_7f0600fa = 2131099898;
      public static final int color_7f0600fb = 2131099899;
      public static final int color_7f0600fc = 2131099900;
      public static final int color_7f0600fd = 2131099901;
      public static final int color_7f060123 = 2131099939;
      public static final int color_7f060124 = 2131099940;
      public static final int color_7f060125 = 2131099941;
      public static final int color_7f060126 = 2131099942;

      private ColorIds() {
      }
   }

   /**
    * Twelve consecutive ids, 7f0700d0 through 7f0700db.
    */
   public static final class DimenIds {
      public static final int dimen_7f0700d0 = 2131165392;
      public static final int dimen_7f0700d1 = 2131165393;
      public static final int dimen_7f0700d2 = 2131165394;
      public static final int dimen_7f0700d3 = 2131165395;
      public static final int dimen_7f0700d4 = 2131165396;
      public static final int dimen_7f0700d5 = 2131165397;
      public static final int dimen_7f0700d6 = 2131165398;
      public static final int dimen_7f0700d7 = 2131165399;
      public static final int dimen_7f0700d8 = 2131165400;
      public static final int dimen_7f0700d9 = 2131165401;
      public static final int dimen_7f0700da = 2131165402;
      public static final int dimen_7f0700db = 2131165403;

      private DimenIds() {
      }
   }

   /**
    * The constants are not in numeric order: 7f080141 and later come before 7f08002c. Field order
    * has no effect on values or lookups by name, so a new constant can go anywhere as long as its
    * name matches its value.
    */
   public static final class DrawableIds {
      public static final int drawable_7f080141 = 2131231041;
      public static final int drawable_7f080161 = 2131231073;
      public static final int drawable_7f080162 = 2131231074;
      public static final int drawable_7f080163 = 2131231075;
      public static final int drawable_7f080193 = 2131231123;
      public static final int drawable_7f080198 = 2131231128;
      public static final int drawable_7f0801aa = 2131231146;
      public static final int drawable_7f0801ab = 2131231147;
      public static final int drawable_7f0801ac = 2131231148;
      public static final int drawable_7f0801ae = 2131231150;
      public static final int drawable_7f0801af = 2131231151;
      public static final int drawable_7f0801b8 = 2131231160;
      public static final int drawable_7f0801bb = 2131231163;
      public static final int drawable_7f0801c7 = 2131231175;
      public static final int drawable_7f08002c = 2131230764;
      public static final int drawable_7f080034 = 2131230772;
      public static final int drawable_7f080036 = 2131230774;
      public static final int drawable_7f080037 = 2131230775;
      public static final int drawable_7f08003d = 2131230781;
      public static final int drawable_7f08003e = 2131230782;
      public static final int drawable_7f08004e = 2131230798;
      public static final int drawable_7f08005a = 2131230810;
      public static final int drawable_7f08005b = 2131230811;
      public static final int drawable_7f08006f = 2131230831;
      public static final int drawable_7f080079 = 2131230841;
      public static final int drawable_7f0800bc = 2131230908;
      public static final int drawable_7f0800bd = 2131230909;
      public static final int drawable_7f0800de = 2131230942;
      public static final int drawable_7f0800f6 = 2131230966;
      public static final int drawable_7f0800f7 = 2131230967;
      public static final int drawable_7f080101 = 2131230977;
      public static final int drawable_7f080104 = 2131230980;
      public static final int drawable_7f080119 = 2131231001;
      public static final int drawable_7f08011b = 2131231003;
      public static final int drawable_7f08011c = 2131231004;
      public static final int drawable_7f080126 = 2131231014;
      public static final int drawable_7f08013d = 2131231037;
      public static final int drawable_7f08013e = 2131231038;
      public static final int drawable_7f08013f = 2131231039;
      public static final int drawable_7f080140 = 2131231040;

      private DrawableIds() {
      }
   }

   /**
    * Only two ids, 7f090004 and 7f09000f.
    */
   public static final class IdIds {
      public static final int id_7f090004 = 2131296260;
      public static final int id_7f09000f = 2131296271;

      private IdIds() {
      }
   }

   /**
    * Fifteen consecutive ids, 7f0b0062 through 7f0b0070.
    */
   public static final class IntegerIds {
      public static final int integer_7f0b0062 = 2131427426;
      public static final int integer_7f0b0063 = 2131427427;
      public static final int integer_7f0b0064 = 2131427428;
      public static final int integer_7f0b0065 = 2131427429;
      public static final int integer_7f0b0066 = 2131427430;
      public static final int integer_7f0b0067 = 2131427431;
      public static final int integer_7f0b0068 = 2131427432;
      public static final int integer_7f0b0069 = 2131427433;
      public static final int integer_7f0b006a = 2131427434;
      public static final int integer_7f0b006b = 2131427435;
      public static final int integer_7f0b006c = 2131427436;
      public static final int integer_7f0b006d = 2131427437;
      public static final int integer_7f0b006e = 2131427438;
      public static final int integer_7f0b006f = 2131427439;
      public static final int integer_7f0b0070 = 2131427440;

      private IntegerIds() {
      }
   }

   /**
    * A single layout id.
    */
   public static final class LayoutIds {
      public static final int layout_7f0d0097 = 2131558551;

      private LayoutIds() {
      }
   }

   /**
    * Ids 7f0e0156 to 7f0e015f are consecutive; the last three stand apart.
    */
   public static final class StringIds {
      public static final int string_7f0e0156 = 2131624278;
      public static final int string_7f0e0157 = 2131624279;
      public static final int string_7f0e0158 = 2131624280;
      public static final int string_7f0e0159 = 2131624281;
      public static final int string_7f0e015a = 2131624282;
      public static final int string_7f0e015b = 2131624283;
      public static final int string_7f0e015c = 2131624284;
      public static final int string_7f0e015d = 2131624285;
      public static final int string_7f0e015e = 2131624286;
      public static final int string_7f0e015f = 2131624287;
      public static final int string_7f0e020f = 2131624463;
      public static final int string_7f0e0210 = 2131624464;
      public static final int string_7f0e023f = 2131624511;

      private StringIds() {
      }
   }

   /**
    * A single style id.
    */
   public static final class StyleIds {
      public static final int style_7f100000 = 2131755008;

      private StyleIds() {
      }
   }

   // Attribute arrays, named after their last entry, followed by the indices into them.
   public static final class StyleableIds {
      /**
       * Every index constant equals a position in its array, the way a TypedArray obtained with
       * that array is read. For example, styleable_7f030027_2 = 2 selects 2130903079, the value of
       * AttrIds.attr_7f030027.
       */
      public static final int[] styleable_7f030027 = {16843173, 16843551, 2130903079};
      public static final int styleable_7f030027_0 = 0;
      public static final int styleable_7f030027_1 = 1;
      public static final int styleable_7f030027_2 = 2;
      /**
       * Both entries match AttrIds constants: attr_7f030162 at index 0 and attr_7f03023a at index
       * 1.
       */
      public static final int[] styleable_7f03023a = {2130903394, 2130903610};
      public static final int styleable_7f03023a_0 = 0;
      public static final int styleable_7f03023a_1 = 1;
      /**
       * Index 0 holds 16842931. Indices 1 to 6 hold attr_7f030169, attr_7f03016a, attr_7f03016b,
       * attr_7f030198, attr_7f0301a1 and attr_7f0301a2, in that order.
       */
      public static final int[] styleable_7f0301a2 = {16842931, 2130903401, 2130903402, 2130903403, 2130903448, 2130903457, 2130903458};
      public static final int styleable_7f0301a2_0 = 0;
      public static final int styleable_7f0301a2_1 = 1;
      public static final int styleable_7f0301a2_2 = 2;
      public static final int styleable_7f0301a2_3 = 3;
      public static final int styleable_7f0301a2_4 = 4;
      public static final int styleable_7f0301a2_5 = 5;
      public static final int styleable_7f0301a2_6 = 6;
      /**
       * The seven entries are consecutive values. The first six equal attr_7f030129 through
       * attr_7f03012e. The last, 2130903343, is the value in the array's name and has no constant
       * in AttrIds.
       */
      public static final int[] styleable_7f03012f = {2130903337, 2130903338, 2130903339, 2130903340, 2130903341, 2130903342, 2130903343};
      public static final int styleable_7f03012f_0 = 0;
      public static final int styleable_7f03012f_1 = 1;
      public static final int styleable_7f03012f_2 = 2;
      public static final int styleable_7f03012f_3 = 3;
      public static final int styleable_7f03012f_4 = 4;
      public static final int styleable_7f03012f_5 = 5;
      public static final int styleable_7f03012f_6 = 6;
      /**
       * Values ascend in this array, as in every array here. Inserting an entry shifts every index
       * constant after it, and each _n constant must still equal its position, from _0 to _9.
       */
      public static final int[] styleable_7f0302b2 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903335, 2130903344, 2130903345, 2130903346, 2130903730};
      public static final int styleable_7f0302b2_0 = 0;
      public static final int styleable_7f0302b2_1 = 1;
      public static final int styleable_7f0302b2_2 = 2;
      public static final int styleable_7f0302b2_3 = 3;
      public static final int styleable_7f0302b2_4 = 4;
      public static final int styleable_7f0302b2_5 = 5;
      public static final int styleable_7f0302b2_6 = 6;
      public static final int styleable_7f0302b2_7 = 7;
      public static final int styleable_7f0302b2_8 = 8;
      public static final int styleable_7f0302b2_9 = 9;
      /**
       * Twelve ascending entries, read through _0 to _11.
       */
      public static final int[] styleable_01010513 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
      public static final int styleable_01010513_0 = 0;
      public static final int styleable_01010513_1 = 1;
      public static final int styleable_01010513_2 = 2;
      public static final int styleable_01010513_3 = 3;
      public static final int styleable_01010513_4 = 4;
      public static final int styleable_01010513_5 = 5;
      public static final int styleable_01010513_6 = 6;
      public static final int styleable_01010513_7 = 7;
      public static final int styleable_01010513_8 = 8;
      public static final int styleable_01010513_9 = 9;
      public static final int styleable_01010513_10 = 10;
      public static final int styleable_01010513_11 = 11;
      /**
       * Two entries, read through _0 and _1.
       */
      public static final int[] styleable_01010514 = {16843173, 16844052};
      public static final int styleable_01010514_0 = 0;
      public static final int styleable_01010514_1 = 1;

      private StyleableIds() {
      }
   }
}
