package com.zenvobex.mobile.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Lenient number parsing: text that does not parse gives 0 (or the given default).
 */
public class NumberUtil {

    public static long parseLong(String str) {
        try {
            // Null, blank or decimal text falls back to parseDouble: "12.9" gives 12, "abc" gives
            // 0.
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return parseDouble(str).longValue();
        }
    }

    /**
     * Decimal text is cut to its whole part ("75.6" gives 75).
     */
    public static Integer parseInteger(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            // Out-of-range values saturate: "3000000000" fails parseInt and the double 3.0E9
            // becomes 2147483647.
            return parseDouble(str).intValue();
        }
    }

    public static Double parseDouble(String str) {
        return parseDouble(str, 0d);
    }

    public static Double parseDouble(String str, Double defaultValue) {
        try {
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            // Null and blank text land here too. "NaN" and "Infinity" parse and are returned as
            // such.
            return defaultValue;
        }
    }

    /**
     * Two decimal places.
     */
    public static String format(String str) {
        return format(str, 2);
    }

    /**
     * Rounds half up to the given decimal places; text that is no number comes back unchanged
     * (null as "").
     */
    public static String format(String str, int scale) {
        try {
            // HALF_UP on the exact decimal: "2.345" gives "2.35", and "1" gives "1.00".
            return new BigDecimal(str.trim()).setScale(scale, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return str == null ? "" : str;
        }
    }
}
