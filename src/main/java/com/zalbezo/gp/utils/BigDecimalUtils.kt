/*
 * Does decimal arithmetic through BigDecimal, for doubles or for numeric strings. The Double
 * overloads pass each value through toString first, so BigDecimal sees the short decimal form such
 * as 0.1 rather than its binary value, then convert back to Double. The String overloads return
 * the exact decimal text. Division and rounding default to 5 places and half-up.
 */
package com.zalbezo.gp.utils

import java.math.BigDecimal

object BigDecimalUtils {

    /*** 默认除法运算精度  */
    private const val DEFAULT_DIV_SCALE = 5

    fun add(v1: Double, v2: Double): Double {
        // add(0.1, 0.2) gives 0.3, not the 0.30000000000000004 of plain double addition.
        return BigDecimal(v1.toString()).add(BigDecimal(v2.toString())).toDouble()
    }

    fun add(v1: String, v2: String): String {
        return BigDecimal(v1).add(BigDecimal(v2)).toString()
    }

    fun subtract(v1: Double, v2: Double): Double {
        return BigDecimal(v1.toString()).subtract(BigDecimal(v2.toString())).toDouble()
    }

    fun subtract(v1: String, v2: String): String {
        return BigDecimal(v1).subtract(BigDecimal(v2)).toString()
    }

    fun multiply(v1: Double, v2: Double): Double {
        return BigDecimal(v1.toString()).multiply(BigDecimal(v2.toString())).toDouble()
    }

    fun multiply(v1: String, v2: String): String {
        return BigDecimal(v1).multiply(BigDecimal(v2)).toString()
    }

    @JvmOverloads
    fun divide(v1: Double, v2: Double, scale: Int = DEFAULT_DIV_SCALE, round_mode: Int = BigDecimal.ROUND_HALF_UP): Double {
        if (scale < 0) {
            throw IllegalArgumentException("The scale must be a positive integer or zero")
        }
        // A zero divisor throws ArithmeticException; divide(1.0, 3.0) gives 0.33333.
        return BigDecimal(v1.toString()).divide(BigDecimal(v2.toString()), scale, round_mode).toDouble()
    }

    @JvmOverloads
    fun divide(v1: String, v2: String, scale: Int = DEFAULT_DIV_SCALE, round_mode: Int = BigDecimal.ROUND_HALF_UP): String {
        if (scale < 0) {
            throw IllegalArgumentException("The scale must be a positive integer or zero")
        }
        // The text keeps the full scale: divide("1", "4") gives "0.25000".
        return BigDecimal(v1).divide(BigDecimal(v2), scale, round_mode).toString()
    }

    @JvmOverloads
    fun round(v: Double, scale: Int, round_mode: Int = BigDecimal.ROUND_HALF_UP): Double {
        if (scale < 0) {
            throw IllegalArgumentException("The scale must be a positive integer or zero")
        }
        return BigDecimal(v.toString()).setScale(scale, round_mode).toDouble()
    }

    @JvmOverloads
    fun round(v: String, scale: Int, round_mode: Int = BigDecimal.ROUND_HALF_UP): String {
        if (scale < 0) {
            throw IllegalArgumentException("The scale must be a positive integer or zero")
        }
        // round("2.345", 2) gives "2.35" with the default half-up mode.
        return BigDecimal(v).setScale(scale, round_mode).toString()
    }

    /**
     * Strips trailing zeros and then a trailing dot: "1.500" becomes "1.5" and "10.0" becomes
     * "10". Input with no dot, or a dot as its first character, is returned unchanged.
     */
    fun subZeroAndDot(s: String): String {
        if (s.indexOf(".") > 0) {
            return  "[.]$".toRegex().replace("0+?$".toRegex().replace(s, ""), "")
        }
        return s
    }
}
