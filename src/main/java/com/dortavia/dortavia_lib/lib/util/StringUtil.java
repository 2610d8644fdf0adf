package com.dortavia.dortavia_lib.lib.util;

/**
 * Text checks and display helpers.
 */
public class StringUtil {

    /**
     * @return true for null, "" and the text "null" that org.json gives for a JSON null
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0 || "null".contentEquals(text);
    }

    /**
     * @return the text, or "" when it is empty
     */
    public static String toDisplayText(String text) {
        return isEmpty(text) ? "" : text;
    }

    /**
     * @return the date part (yyyy-MM-dd) of a date-time text, or the text as it is
     */
    public static String formatDate(String dateTime) {
        String text = toDisplayText(dateTime);
        return text.length() > 10 ? text.substring(0, 10) : text;
    }
}
