package com.zalbezo.utils

import com.zalbezo.gp.utils.BigDecimalUtils
import org.junit.Assert.assertEquals
import org.junit.Test

/** The exact decimal helpers: sums, differences and products of decimal values come out as written. */
class BigDecimalUtilsTest {

    @Test
    fun decimalValuesAddSubtractAndMultiplyExactly() {
        assertEquals(0.3, BigDecimalUtils.add(0.1, 0.2), 0.0)
        assertEquals(3.0, BigDecimalUtils.subtract(4.1, 1.1), 0.0)
        assertEquals(3.3, BigDecimalUtils.multiply(1.1, 3.0), 0.0)
    }
}
