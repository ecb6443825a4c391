/*
 * Holds a nullable set of segment keys and calls a callback each time the set is reassigned.
 * Equality and hash depend only on the set.
 */
package com.fentavio.storyly

import androidx.annotation.Keep
import kotlin.properties.Delegates

/**
 * Keys that belong to user segments.
 *
 * @param segments Segment keys, or null for none.
 */
@Keep
class StorylySegmentation(segments: Set<String>?) {

    /**
     * Internal, so only this module can set it; while it is null, assignments notify nobody.
     */
    internal var onSegmentationUpdate: (() -> Unit)? = null

    /**
     * The listener runs on every assignment, including one with an equal set.
     */
    var segments: Set<String>? by Delegates.observable(segments) { _, _, _ ->
        onSegmentationUpdate?.invoke()
    }

    override fun equals(other: Any?): Boolean =
        other is StorylySegmentation && other.segments == segments

    override fun hashCode(): Int = segments.hashCode()
}
