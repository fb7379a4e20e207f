/*
 * Groups stateless helpers: reading system properties, checking the storage permission, validating
 * form input for phone, password and identity numbers, and small file and time helpers. The
 * identity checks return text rather than a boolean, so a caller can show the reason directly;
 * getting back the input itself means the number is valid. The only state is the constant weight
 * and letter tables used by the check-digit sums.
 */
package com.ld.sdk.account.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.ld.sdk.account.emulator.SystemPropertyReader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具方法
 */
public class Utils {

    /**
     * 读取系统属性，读取失败返回 ""
     */
    public static String getProperty(Context context, String key) {
        try {
            String value = SystemPropertyReader.getSystemProperty(context, key);
            return value == null ? "" : value;
        } catch (Throwable e) {
            // Catching Throwable rather than only Exception also turns linkage errors into the
            // empty-string result, so callers never receive null.
            return "";
        }
    }

    /**
     * 是否已获得外部存储的读写权限
     */
    public static boolean checkPermission(Context context) {
        // checkCallingOrSelfPermission also succeeds when the app itself holds the permission, not
        // only the calling process.
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 大陆手机号: 11 位，1 开头，第二位 3-9
     */
    public static boolean phoneValidation(String phone) {
        // Example: 13912345678 passes, 12912345678 fails on its second digit, and 1391234567 fails
        // because it has only ten digits.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 密码为 6-20 位
     */
    public static boolean passwordValidation(String password) {
        // The bounds are inclusive, so 6 and 20 characters pass while 5 and 21 fail; the
        // characters themselves are not checked.
        return password != null && password.length() >= 6 && password.length() <= 20;
    }

    /**
     * Weights for the first 17 digits, applied position by position in the check sum below.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * 18 位居民身份证校验: 有效时返回输入本身，否则返回原因
     */
    public static String IDCardValidate(String card) {
        if (card == null || card.length() != 18) {
            return "身份证号码长度应该为18位";
        }
        // The check sum below depends on this test: it guarantees the first 17 characters are
        // digits and allows X in either case only at the end.
        if (!card.matches("^\\d{17}[\\dXx]$")) {
            return "身份证号码除最后一位外都应为数字";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing rejects impossible dates such as 19490230 instead of rolling them over
        // into March.
        format.setLenient(false);
        try {
            // Characters 6 to 13 hold the birth date as yyyyMMdd.
            Date birth = format.parse(card.substring(6, 14));
            if (birth.after(new Date())) {
                return "身份证号码的出生日期无效";
            }
        } catch (Exception e) {
            return "身份证号码的出生日期无效";
        }
        // Example for 11010519491231002X: the weighted sum is 167, and 167 % 11 = 2.
        // ID_CHECK_CODES has X at index 2, so the number is valid; ending it in 1 fails.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (card.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // Upper-casing the last character lets a lower-case x match.
        if (Character.toUpperCase(card.charAt(17)) != ID_CHECK_CODES.charAt(sum % 11)) {
            return "身份证号码校验位错误";
        }
        return card;
    }

    /**
     * 港澳台 10 位身份证: 不是这种格式返回 null；否则 [0] 地区，[1] 性别 (M/F/N)，[2] 有效时为输入本身，无效时为原因
     */
    public static String[] validateIdCard10(String card) {
        if (card == null || card.length() != 10) {
            return null;
        }
        // Matching runs on an upper-cased copy, but a valid result hands back the original text.
        String upper = card.toUpperCase(Locale.ROOT);
        String[] info = new String[3];
        // The second character, 1 or 2, gives the sex.
        if (upper.matches("^[A-Z][12]\\d{8}$")) {
            info[0] = "台湾";
            info[1] = upper.charAt(1) == '1' ? "M" : "F";
            info[2] = taiwanCheck(upper) ? card : "台湾身份证号码校验位错误";
        } else if (upper.matches("^[157]\\d{6}\\(\\d\\)$")) {
            // Macau numbers get no check-digit test, so any number that matches the pattern is
            // returned as valid.
            info[0] = "澳门";
            info[1] = "N";
            info[2] = card;
        } else if (upper.matches("^[A-Z]\\d{6}\\([\\dA]\\)$")) {
            // The three patterns cannot overlap: a Macau number starts with a digit, and a Hong
            // Kong number has a parenthesis at index 7 where a Taiwan number has a digit.
            info[0] = "香港";
            info[1] = "N";
            info[2] = hongKongCheck(upper) ? card : "香港身份证号码校验位错误";
        } else {
            return null;
        }
        return info;
    }

    // 字母对应的两位数: A=10 ... Z=33 (I、O、W 等不按顺序)
    private static final String TAIWAN_LETTERS = "ABCDEFGHJKLMNPQRSTUVXYWZIO";

    private static boolean taiwanCheck(String card) {
        // Every letter A-Z appears in TAIWAN_LETTERS, so after the pattern check the index is
        // never -1. Example A123456789: A gives 10, so the sum starts at 1 + 0*9 = 1. Digits 1 to
        // 8, weighted 8 down to 1, add 120, and the last digit 9 brings the total to 130, which
        // divides by 10, so the number is valid.
        int code = TAIWAN_LETTERS.indexOf(card.charAt(0)) + 10;
        int sum = code / 10 + (code % 10) * 9;
        for (int i = 1; i < 9; i++) {
            sum += (card.charAt(i) - '0') * (9 - i);
        }
        sum += card.charAt(9) - '0';
        return sum % 10 == 0;
    }

    private static boolean hongKongCheck(String card) {
        // 单字母前缀视为前面有一个空格 (值 36)
        int sum = 36 * 9 + (card.charAt(0) - 'A' + 10) * 8;
        for (int i = 1; i <= 6; i++) {
            sum += (card.charAt(i) - '0') * (8 - i);
        }
        // (11 - r) % 11 maps a remainder of 0 to 0 rather than 11. Example A123456(3): 324 + 80 +
        // 77 = 481, 481 % 11 = 8, and 11 - 8 = 3, which matches the digit at index 8 inside the
        // parentheses.
        int check = (11 - sum % 11) % 11;
        char expected = check == 10 ? 'A' : (char) ('0' + check);
        return card.charAt(8) == expected;
    }

    /**
     * 是否含有中文字符
     */
    public static boolean isChinese(String text) {
        // Only the basic CJK range U+4E00 to U+9FA5 counts, and one such character anywhere is
        // enough.
        return text != null && text.matches(".*[\\u4e00-\\u9fa5].*");
    }

    /**
     * 文件的后缀 (带点)，没有时返回 ""
     */
    public static String splitVideoName(String path) {
        if (path == null) {
            return "";
        }
        // Taking the part after the last slash first keeps dots in directory names out of the
        // result: /a.b/clip gives "" and /x/clip.mp4 gives .mp4.
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    /**
     * 当前时间的文本，用于上传对象的名称
     */
    public static String getDateTimeFromMillisecond() {
        // The formatter is created on every call because SimpleDateFormat instances are not
        // thread-safe; the output is 17 digits, down to milliseconds.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
    }

    /**
     * 文件大小 (字节)，无法读取时返回 0
     */
    public static long getFileSizeByPath(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        // isFile is false for both directories and missing paths, and both give 0.
        return file.isFile() ? file.length() : 0;
    }
}
