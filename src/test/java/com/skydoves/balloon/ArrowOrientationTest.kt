/*
 * Checks ArrowOrientation.mirror: under RTL each value maps to a fixed counterpart, and without
 * RTL every value maps to itself.
 */
package com.skydoves.balloon

import com.skydoves.balloon.ArrowOrientation.Companion.mirror
import org.junit.Assert.assertEquals
import org.junit.Test

class ArrowOrientationTest {

    @Test
    fun mirrorSwapsStartAndEndOnlyUnderRtl() {
        val rtl = ArrowOrientation.values().map { it.mirror(true) }
        val ltr = ArrowOrientation.values().map { it.mirror(false) }
        // The expected list is compared by position against values() order, so reordering the enum
        // constants breaks this test.
        assertEquals(
            listOf(ArrowOrientation.BOTTOM, ArrowOrientation.TOP, ArrowOrientation.END, ArrowOrientation.START),
            rtl
        )
        assertEquals(ArrowOrientation.values().toList(), ltr)
    }
}
