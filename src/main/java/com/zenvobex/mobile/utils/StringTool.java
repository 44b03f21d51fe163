package com.zenvobex.mobile.utils;

/**
 * String helpers.
 */
public class StringTool {

    /**
     * Null, empty and blank strings count as empty.
     */
    public static boolean isEmpty(String str) {
        // trim drops only characters up to U+0020, so a string of non-breaking spaces is not
        // empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * The string, or "" when it is empty.
     */
    public static String processString(String str) {
        return processString(str, "");
    }

    /**
     * The string, or the fallback when it is empty.
     */
    public static String processString(String str, String defaultStr) {
        return isEmpty(str) ? defaultStr : str;
    }

    /**
     * Whether the text holds an emoji (pictographs, dingbats, symbols and their joiners).
     */
    public static boolean containEmoji(String str) {
        if (str == null) {
            return false;
        }
        // Steps by code point, so a surrogate pair is tested as one character.
        for (int i = 0; i < str.length(); ) {
            int cp = str.codePointAt(i);
            // 0x200D, 0xFE0F and 0x20E3 match on their own, so text holding any of them counts as
            // containing an emoji.
            if ((cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF)
                    || (cp >= 0x2300 && cp <= 0x23FF) || (cp >= 0x2B00 && cp <= 0x2BFF)
                    || cp == 0x200D || cp == 0xFE0F || cp == 0x20E3) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }
}
