// Stands in for MPAndroidChart's Utils (com.github.mikephil.charting.utils): working replacement (only formatNumber).
package com.github.mikephil.charting.utils;

import java.util.Locale;

public final class Utils {

    private Utils() {
    }

    /** The number rounded to digitCount decimals, with "," between thousands when asked. */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        String pattern = "%" + (separateThousands ? "," : "") + "." + Math.max(0, digitCount) + "f";
        return String.format(Locale.US, pattern, number);
    }
}
