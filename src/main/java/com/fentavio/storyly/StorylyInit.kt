package com.fentavio.storyly

import androidx.annotation.Keep
import kotlin.properties.Delegates
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import org.json.JSONArray
import org.json.JSONObject

/**
 * Initialization parameters of Storyly.
 *
 * @property storylyId Unique identifier of the Storyly instance.
 * @property segmentation Keys that belong to user segments.
 * @property isTestMode Enables test mode.
 * @property storylyPayload Storyly content data payload.
 */
@Keep
data class StorylyInit @JvmOverloads constructor(
    val storylyId: String,
    val segmentation: StorylySegmentation = StorylySegmentation(null),
    val isTestMode: Boolean = false,
    val storylyPayload: String? = null
) {

    internal var onUserDataUpdate: (() -> Unit)? = null

    /**
     * Custom parameter; kept only when it is at most 200 characters long.
     */
    internal var customParameter: String? = null

    /**
     * The listener runs on every assignment, including one with an equal map.
     */
    internal var userData: Map<String, String> by Delegates.observable(mapOf()) { _, _, _ ->
        onUserDataUpdate?.invoke()
    }

    /**
     * Each assignment is forwarded to segmentation, so its listener follows this one, even when
     * the same value is set again.
     */
    internal var onSegmentationUpdate: (() -> Unit)? by Delegates.observable(null) { _, _, _ ->
        segmentation.onSegmentationUpdate = onSegmentationUpdate
    }

    /**
     * Initialization parameters of Storyly.
     *
     * @param storylyId Unique identifier of the Storyly instance.
     * @param isTestMode Enables test mode.
     */
    constructor(storylyId: String, isTestMode: Boolean) : this(
        storylyId,
        StorylySegmentation(null),
        isTestMode
    )

    /**
     * Initialization parameters of Storyly.
     *
     * @param storylyId Unique identifier of the Storyly instance.
     * @param customParameter Custom Parameter
     */
    constructor(storylyId: String, customParameter: String?) : this(
        storylyId,
        StorylySegmentation(null),
        customParameter,
        false,
        null
    )

    /**
     * Initialization parameters of Storyly.
     *
     * @param storylyId Unique identifier of the Storyly instance.
     * @param segmentation Keys that belong to user segments.
     * @param customParameter Custom Parameter
     */
    constructor(
        storylyId: String,
        segmentation: StorylySegmentation,
        customParameter: String?
    ) : this(
        storylyId,
        segmentation,
        customParameter,
        false,
        null)

    /**
     * Initialization parameters of Storyly.
     *
     * @param storylyId Unique identifier of the Storyly instance.
     * @param segmentation Keys that belong to user segments.
     * @param customParameter Custom Parameter
     * @param isTestMode Enables test mode.
     */
    constructor(
        storylyId: String,
        segmentation: StorylySegmentation,
        customParameter: String?,
        isTestMode: Boolean
    ) : this(
        storylyId,
        segmentation,
        customParameter,
        isTestMode,
        null)

    /**
     * Initialization parameters of Storyly.
     *
     * @param storylyId Unique identifier of the Storyly instance.
     * @param segmentation Keys that belong to user segments.
     * @param customParameter Custom Parameter
     * @param isTestMode Enables test mode.
     */
    constructor(
        storylyId: String,
        segmentation: StorylySegmentation,
        customParameter: String?,
        isTestMode: Boolean,
        storylyPayload: String?
    ) : this(
        storylyId,
        segmentation,
        isTestMode = isTestMode,
        storylyPayload = storylyPayload
    ) {
        // A value over 200 characters is dropped, not truncated: 201 characters gives null, while
        // 200 keeps it.
        this.customParameter = if (customParameter != null && customParameter.length <= 200) {
            customParameter
        } else {
            null
        }
    }

    /**
     * Sets the user data; registered listener is notified on change.
     */
    fun setUserData(data: Map<String, String>) {
        this.userData = data
    }

    /**
     * storylyPayload and userData are not written, so fromJson gives them back as their defaults.
     */
    internal fun toJson(): JsonObject {
        return buildJsonObject {
            put("id", storylyId)
            // Null segments are written as an empty array.
            putJsonArray("segments") { segmentation.segments?.forEach { add(it) } }
            // A null customParameter is written as JSON null.
            put("custom_parameter", customParameter)
            put("is_test", isTestMode)
        }
    }

    companion object {
        internal fun fromJson(jsonString: String?): StorylyInit? {
            jsonString ?: return null

            // Malformed text throws JSONException; only a null string returns null.
            val jsonObject = JSONObject(jsonString)
            // A missing id becomes an empty string, and a non-string id throws ClassCastException.
            val id = if (jsonObject.has("id")) jsonObject["id"] as String else ""
            val segments =
                if (jsonObject.has("segments")) (jsonObject["segments"] as JSONArray)
                    .let { array -> List(array.length()) { array.getString(it) } } else null
            // Converting to a set drops duplicate segments.
            val segmentSet: Set<String>? = segments?.toSet()
            val customParameter =
                if (jsonObject.has("custom_parameter")) jsonObject["custom_parameter"] as? String else null
            val isTestMode =
                if (jsonObject.has("is_test")) jsonObject["is_test"] as Boolean else false
            return StorylyInit(
                storylyId = id,
                segmentation = StorylySegmentation(
                    segments = if (segmentSet.isNullOrEmpty()) null else segmentSet
                ),
                customParameter = customParameter,
                isTestMode = isTestMode
            )
        }
    }
}
