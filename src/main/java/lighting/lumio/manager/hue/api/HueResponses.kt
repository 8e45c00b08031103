@file:JvmName("HueResponses")

package lighting.lumio.manager.hue.api

import com.google.gson.JsonElement

/*
 * The response helpers as Kotlin callers import them. They forward to the Java statics in
 * HueResponsesKt, which Java callers keep calling.
 */

fun parseErrors(element: JsonElement): List<HueError> = HueResponsesKt.parseResponses(element)

fun hasError(responses: List<HueError>, code: Int): Boolean = HueResponsesKt.containsCode(responses, code)
