/*
 * Fixes StorylyInit's contract: the custom parameter length cap, listeners firing on every
 * assignment, the exact JSON that toJson writes, and how fromJson treats null, malformed and
 * partial input.
 */
package com.fentavio.storyly

import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class StorylyInitTest {

    @Test
    fun customParameterOver200CharactersIsDroppedNotTruncated() {
        // The limit of 200 is inclusive; 201 characters yield null rather than a shortened string.
        assertEquals("a".repeat(200), StorylyInit("id", "a".repeat(200)).customParameter)
        assertNull(StorylyInit("id", "a".repeat(201)).customParameter)
    }

    @Test
    fun setUserDataRunsListenerOnEveryAssignment() {
        val init = StorylyInit("id")
        var updates = 0
        init.onUserDataUpdate = { updates++ }
        init.setUserData(mapOf("k" to "v"))
        // An identical second map still counts, so updates are not filtered by value.
        init.setUserData(mapOf("k" to "v"))
        assertEquals(2, updates)
        assertEquals(mapOf("k" to "v"), init.userData)
    }

    @Test
    fun segmentsAssignmentRunsTheLatestListener() {
        val init = StorylyInit("id")
        var first = 0
        var second = 0
        init.onSegmentationUpdate = { first++ }
        init.segmentation.segments = setOf("a")
        // Replacing the listener reroutes later notifications, so the old one stays at 1.
        init.onSegmentationUpdate = { second++ }
        init.segmentation.segments = setOf("a")
        assertEquals(1, first)
        assertEquals(1, second)
    }

    @Test
    fun toJsonWritesFourKeys() {
        // Null segments are written as an empty array, and the fifth argument never appears in the
        // output.
        val init = StorylyInit("id", StorylySegmentation(null), null, true, "payload")
        assertEquals(
            """{"id":"id","segments":[],"custom_parameter":null,"is_test":true}""",
            init.toJson().toString()
        )
    }

    @Test
    fun fromJsonReadsWhatToJsonWrote() {
        // The comma inside "b,c" makes sure segments survive the round trip as separate array
        // items.
        val init = StorylyInit("id", StorylySegmentation(setOf("a", "b,c")), "custom", true)
        val read = StorylyInit.fromJson(init.toJson().toString())
        assertEquals(init, read)
        assertEquals("custom", read?.customParameter)
        // A default init read back from its own JSON has null segments, not an empty set.
        assertNull(StorylyInit.fromJson(StorylyInit("id").toJson().toString())?.segmentation?.segments)
    }

    @Test
    fun fromJsonRules() {
        assertNull(StorylyInit.fromJson(null))
        assertThrows(JSONException::class.java) { StorylyInit.fromJson("{") }
        // A numeric id fails with ClassCastException, so values are not converted to the expected
        // type.
        assertThrows(ClassCastException::class.java) { StorylyInit.fromJson("""{"id":1}""") }
        // The missing id becomes an empty storylyId, and the duplicate "a" collapses into one set
        // entry.
        val read = StorylyInit.fromJson("""{"segments":["a","a"],"is_test":true}""")!!
        assertEquals("", read.storylyId)
        assertEquals(setOf("a"), read.segmentation.segments)
        assertTrue(read.isTestMode)
    }
}
