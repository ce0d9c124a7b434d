package com.pelviren.base.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Shared formatters.
 */
public final class CommonUtils {
    private CommonUtils() {
    }

    /**
     * Coordinates with six decimals, '.' as separator and no grouping (e.g. "35.104465"), so the
     * text can be parsed back with Double.parseDouble.
     */
    public static DecimalFormat mDecimalFormat = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US));
}
