package com.weltevo.app.data

import org.junit.Assert.assertEquals
import org.junit.Test

class Mt19937Test {
    /** The reference outputs of MT19937 for the default seed 5489 (first and 10000th value). */
    @Test
    fun matchesReferenceOutputs() {
        val generator = Mt19937(5489)
        val values = List(10000) { generator.nextInt().toUInt().toLong() }
        assertEquals(3499211612L, values.first())
        assertEquals(4123659995L, values.last())
    }
}
