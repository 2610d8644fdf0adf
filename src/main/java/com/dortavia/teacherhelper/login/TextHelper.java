/*
 * Static helpers that format amounts and check user text: passwords, phone numbers, integer size,
 * Chinese characters and empty text, plus masking of the middle of a string. The regex checks
 * compile their pattern on every call and return false instead of throwing when the input is null.
 */
package com.dortavia.teacherhelper.login;

import com.dortavia.dortavia_lib.lib.util.StringUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHelper {

    // 保留两位小数、向下取整的格式化
    private static DecimalFormat format;

    /**
     * The formatter is shared by all calls and built on first use. FLOOR rounds toward negative
     * infinity, with at least one integer digit and always two decimals: 3.459 gives "3.45",
     * -1.231 gives "-1.24", and 0.5 gives "0.50". A non-number makes format throw, so the value's
     * own toString is returned instead.
     */
    public static String format(Object value) {
        if (null == format) {
            format = new DecimalFormat("###########0.00");
            format.setMaximumFractionDigits(2);
            format.setGroupingSize(0);
            format.setRoundingMode(RoundingMode.FLOOR);
        }
        try {
            return format.format(value);
        } catch (Exception e) {
            return value.toString();
        }
    }

    //正则验证密码
    public static boolean isValidPassword(String password) {
        boolean isMatch = false;
        try {
            // The two lookaheads require at least one ASCII letter and at least one digit, and any
            // other characters are allowed. Length must be 6 to 15: "abc123" passes, while
            // "abcdef" and "12345678" fail.
            String regex = "^(?![^a-zA-Z]+$)(?!\\D+$).{6,15}$";
            Pattern pattern = Pattern.compile(regex);
            Matcher macher = pattern.matcher(password);
            isMatch = macher.matches();
        } catch (Exception e) {
            return isMatch;
        }
        return isMatch;
    }


    //通过正则表达式去掉非中文字符后判断是否还含有中文
    public static boolean containsChinese(String str) {
        try {
            // The class matches every character outside U+4E00 to U+9FA5. Removing them leaves
            // only characters in that range, so "abc中" leaves "中" and returns true. Characters
            // outside the range never count.
            String regEx = "[^\u4e00-\u9fa5]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            String string = m.replaceAll("").trim();
            return !StringUtil.isEmpty(string);
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * 是否是空字符
     */
    public static boolean isEmpty(String text) {
        // Whitespace-only text such as " " is not empty here.
        return text == null || "".equals(text);
    }


    //正则校验电话号码
    public static boolean isValidPhone(String phone) {
        boolean isMatch = false;
        try {
            // matches() requires the whole input to fit one of three alternatives. The first is an
            // area code with a dash and 7 or 8 digits, with an optional prefix and extension, for
            // example "0755-1234567" or "+86-010-12345678-123". The second is a bare 7 or 8
            // digits. The third is 11 digits starting with 1.
            String regex = "^(([0\\+]\\d{2,3}-)?(0\\d{2,3})-)(\\d{7,8})(-(\\d{3,}))?|\\d{7,8}|[1][0-9]{10}$";
            Pattern pattern = Pattern.compile(regex);
            Matcher macher = pattern.matcher(phone);
            isMatch = macher.matches();
        } catch (Exception e) {
            return isMatch;
        }
        return isMatch;
    }

    /**
     * 是否是不小于50000的整数
     */
    public static boolean isLargeNumber(String text) {
        boolean flag = false;
        try {
            // parseInt accepts only integers within int range. "50000" gives true and "49999"
            // false, while "50000.5", null or an out-of-range value throws and gives false.
            int num = Integer.parseInt(text);
            if (num >= 50000) {
                flag = true;
            }
        } catch (Exception e) {
            return false;
        }
        return flag;
    }


    //正则校验密码
    public static boolean isStrongPassword(String password) {
        boolean isMatch = false;
        try {
            // Only ASCII letters and digits are allowed, 8 to 15 of them, and the text may not be
            // all digits or all letters. "abcd1234" passes, "abcd_1234" and "12345678" fail.
            String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,15}$";
            Pattern pattern = Pattern.compile(regex);
            Matcher macher = pattern.matcher(password);
            isMatch = macher.matches();
        } catch (Exception e) {
            return isMatch;
        }
        return isMatch;
    }


    /**
     * 验证手机号码
     */
    public static boolean isValidMobile(String mobile) {
        boolean flag = false;
        try {
            // The input must be exactly 11 digits whose first two are 13, 14, 15, 17 or 18.
            // "13812345678" passes, while "16812345678" and a 12-digit number fail.
            Pattern p = Pattern
                    .compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))(\\d{8})$");
            Matcher m = p.matcher(mobile);
            flag = m.matches();
        } catch (Exception e) {
            return flag;
        }
        return flag;
    }


    /**
     * 中间文字的星号显示
     */
    public static String maskMiddle(String text) {
        // Null and texts shorter than 7 characters are returned unchanged.
        if (text == null || text.length() < 7) {
            return text;
        }
        char[] chars = text.toCharArray();
        StringBuffer buffer = new StringBuffer();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            if (i < 3) {
                buffer.append(chars[i]);
            } else {
                // The first three and last four characters are kept and everything between becomes
                // "*". "13812345678" (length 11) gives "138****5678", length 8 masks one
                // character, and length 7 masks none.
                if (i > length - 5) {
                    buffer.append(chars[i]);
                } else {
                    buffer.append("*");
                }
            }
        }
        return buffer.toString();
    }

}
