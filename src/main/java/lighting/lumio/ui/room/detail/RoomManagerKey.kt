package lighting.lumio.ui.room.detail

import com.b.c.a.p

import lighting.lumio.manager.RoomManager

/**
 * This type is passed at RoomActivity's roomManager property delegation.
 */
class RoomManagerKey : p<RoomManager>()
