package com.raltalix.qsapp.utils;

import java.math.BigDecimal;

/**
 * Decimal arithmetic helpers.
 */
public class ArithUtils {

    /** Rounds half up to scale decimal places, e.g. round(0.125, 2) is 0.13. */
    public static double round(double v, int scale) {
        return new BigDecimal(Double.toString(v)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
