/*
 * Static checks for empty or null values, input formats and number parsing. Each isEmpty overload
 * treats null as empty. The parse methods return a default instead of throwing on bad text.
 * isLegalAddress runs through the private match helper.
 */
package one.library.framework.utils;

import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 检查器
 */
public final class Checker {

    private Checker() {
    }

    /**
     * 判断某个 CharSequence 是否为 null 或者长度为 0，如果是，则返回 true。
     */
    public static boolean isEmpty(CharSequence str) {
        // A string of spaces has positive length, so it is not empty here; isEmptyWithTrim handles
        // that case.
        return str == null || str.length() <= 0;
    }

    /**
     * 字符串不为null，且去除两端空格、换行后的长度不为0。
     *
     * @param str 待判断的字符串。
     * @return 会对str首先进行了trim，如果该字符串的长度为0，则返回 true。
     */
    public static boolean isEmptyWithTrim(String str) {

        if (TextUtils.isEmpty(str)) {
            return true;
        }

        // trim removes leading and trailing characters up to U+0020, so "  \n\t " returns true at
        // the next check.
        str = str.trim();
        if (str.length() == 0) {
            return true;
        }

        str = str.replaceAll("\t|\r|\n|\\s*", "");

        if (str.length() == 0) {
            return true;
        }

        return false;
    }

    /**
     * 判断指定文件是否存在
     */
    public static boolean isExistedFile(File file) {
        if (file != null && file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 是否为合法地址  1. 不能全为数字 2. 不能全为字母 3. 必须小写字母与数字组成
     */
    public static boolean isLegalAddress(String address) {
        // Needs exactly 42 characters, all lowercase letters or digits; the two lookaheads reject
        // a string made only of digits or only of letters, so 42 'a' characters fails.
        String regex = "^(?![0-9]+$)(?![a-z]+$)[a-z0-9]{42}";
        return match(regex, address);
    }

    /**
     * 判断是否为合法的url，注意，列表origins中的url格式必须为：https://www.xxx.com
     *
     * @param targetUrl 待判断的url
     * @param origins   可以被判定为合法的url列表
     * @return 是否为合法的url
     */
    public static boolean isLegalUrl(String targetUrl, List<String> origins) {
        if (!targetUrl.startsWith("https")) {
            return false;
        }

        String[] args = targetUrl.split("/", 4);
        StringBuffer origin = new StringBuffer();
        if (args != null && args.length >= 3) {
            origin.append(args[0]);
            origin.append("//");
            origin.append(args[2]);
        }

        if (origins == null) {
            return false;
        }

        return origins.contains(origin.toString());
    }

    /**
     * 是否为正数 （大于0）
     */
    public static boolean isPositive(Integer integer) {
        if (integer != 0 && integer > 0) {
            return true;
        }
        return false;
    }

    /**
     * 是否为0 非正负数
     */
    public static boolean isZero(Integer amount) {
        // Null counts as zero, as in the Long and Double versions.
        return amount == null || amount == 0;
    }

    /**
     * 是否为0 非正负数
     */
    public static boolean isZero(Long amount) {
        return amount == null || amount == 0;
    }

    /**
     * 是否为0 非正负数
     */
    public static boolean isZero(Double amount) {
        // The comparison is numeric, so -0.0 also counts as zero.
        return amount == null || amount == 0;
    }

    /**
     * 是否匹配
     *
     * @param regex 正则表达式
     * @param str   需要匹配的字符串
     */
    private static boolean match(String regex, String str) {
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        // matches() needs the whole string to fit the pattern, not just a part of it.
        return m.matches();
    }

    /**
     * 获取当前语言代码：cn、th 或 en
     */
    public static String getLocalLanguage() {
        String language = "en";
        // Uses contains, not equals, and checks "zh" first; any other language falls back to "en".
        if (Locale.getDefault().getLanguage().contains("zh")) {
            language = "cn";
        } else if (Locale.getDefault().getLanguage().contains("th")) {
            language = "th";
        }
        return language;
    }

    public static int parseInt(String amount) {
        int count = 0;
        try {
            // Integer.parseInt treats null like bad text and throws NumberFormatException, so null
            // and "12a" both give 0.
            count = Integer.parseInt(amount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return count;
    }

    public static int parseInt(String amount, int def) {
        int count = def;
        try {
            // Same as parseInt above, with def returned instead of 0, for example parseInt("x", 5)
            // gives 5.
            count = Integer.parseInt(amount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return count;
    }

    public static double parseDouble(String amount) {
        // Delegates with 0 as the default, so null, empty and unparseable text all give 0.0.
        return parseDouble(amount, 0);
    }

    public static double parseDouble(String amount, double def) {
        // Null or empty returns def, because Double.parseDouble(null) would throw
        // NullPointerException. def also applies to text that fails to parse.
        if (TextUtils.isEmpty(amount)) {
            return def;
        }
        double count = def;
        try {
            count = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return count;
    }

    public static boolean isEmpty(Object[] arr) {
        return arr == null || arr.length == 0;
    }

    public static boolean isEmpty(int[] arr) {
        return arr == null || arr.length == 0;
    }

    public static boolean isEmpty(byte[] arr) {
        return arr == null || arr.length == 0;
    }

    public static boolean isEmpty(File file) {
        // A file counts as empty when it does not exist or its length is 0 bytes.
        return file == null || !file.exists() || file.length() <= 0;
    }

    public static boolean isEmpty(Collection list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Map map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(SparseArray array) {
        return array == null || array.size() <= 0;
    }

    public static boolean isEmpty(Date date) {
        // A Date at the epoch, with getTime() equal to 0, counts as empty just like null.
        return date == null || date.getTime() == 0L;
    }

    public static boolean isEmpty(JSONObject jo) {
        return jo == null || jo.length() == 0;
    }

    public static boolean isEmpty(JSONArray ja) {
        return ja == null || ja.length() == 0;
    }
}
