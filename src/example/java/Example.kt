/*
 * Runs StorylyInit through one full cycle. It builds the init with two segments and a custom
 * parameter, fires both listeners through updates, writes the init to JSON and parses it back,
 * then prints each ArrowOrientation mirrored under RTL.
 */
import com.fentavio.storyly.StorylyInit
import com.fentavio.storyly.StorylySegmentation
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.ArrowOrientation.Companion.mirror

/**
 * Builds init parameters, updates them through both listeners, and writes and reads them as JSON.
 */
fun main() {
    val init = StorylyInit("storyly-id", StorylySegmentation(setOf("sports", "news")), "campaign-7")
    init.onUserDataUpdate = { println("user data updated: ${init.userData}") }
    init.onSegmentationUpdate = { println("segments updated: ${init.segmentation.segments}") }
    init.setUserData(mapOf("name" to "Ada"))
    // Assigning a new set, rather than changing the old one in place, goes through the observable
    // delegate and so prints the segments line.
    init.segmentation.segments = setOf("music", "sports")
    val json = init.toJson().toString()
    println(json)
    val read = StorylyInit.fromJson(json)
    // fromJson returns a nullable value, so every read uses safe calls.
    println("read back: segments ${read?.segmentation?.segments}, custom parameter ${read?.customParameter}, equal ${read == init}")
    ArrowOrientation.values().forEach { println("$it under RTL: ${it.mirror(true)}") }
}
