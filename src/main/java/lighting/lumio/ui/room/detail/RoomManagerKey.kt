// Kodein 4 keeps TypeReference internal to Kotlin callers; the token below subclasses it as the Java token classes do.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package lighting.lumio.ui.room.detail

import com.github.salomonbrys.kodein.TypeReference

import lighting.lumio.manager.RoomManager

/**
 * This type is passed at RoomActivity's roomManager property delegation.
 */
class RoomManagerKey : TypeReference<RoomManager>()
