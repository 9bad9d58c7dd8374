package app.util;

import java.util.regex.Pattern;

/**
 * 输入格式的检查: 手机号, 电话, 传真, 邮箱, 网址, 数字.
 */
public class InputValidator {
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    /** 固定电话: 可带区号和分机号, 如 010-12345678, 0755-1234567-123 */
    private static final Pattern TEL = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern WEBSITE = Pattern.compile("^(https?://)?[\\w-]+(\\.[\\w-]+)+(:\\d+)?(/\\S*)?$",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern NUMERIC = Pattern.compile("^\\d+$");
    private static final Pattern PHONE_IN_TEXT = Pattern.compile("\\+?\\d[\\d-]{5,}\\d");

    private static boolean matches(Pattern p, String s) {
        return s != null && p.matcher(s.trim()).matches();
    }

    public static boolean isMobileNumber(String s) {
        return matches(MOBILE, s);
    }

    public static boolean isPhoneValid(String s) {
        return isMobileNumber(s);
    }

    public static boolean isTelNumber(String s) {
        return matches(TEL, s);
    }

    public static boolean isValidTelephone(String s) {
        return isTelNumber(s) || isMobileNumber(s);
    }

    public static boolean isFaxNumber(String s) {
        return isTelNumber(s);
    }

    public static boolean isEmail(String s) {
        return matches(EMAIL, s);
    }

    public static boolean isEmailValid(String s) {
        return isEmail(s);
    }

    public static boolean isValidWebsite(String s) {
        return matches(WEBSITE, s);
    }

    public static boolean isNumeric(String s) {
        return matches(NUMERIC, s);
    }

    /** 文本中的第一个电话号码, 去掉横线; 没有时返回原文 */
    public static String extractPhoneNumber(String text) {
        if (text == null) {
            return "";
        }
        java.util.regex.Matcher m = PHONE_IN_TEXT.matcher(text);
        return m.find() ? m.group().replace("-", "") : text;
    }
}
