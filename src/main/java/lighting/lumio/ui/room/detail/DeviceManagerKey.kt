package lighting.lumio.ui.room.detail

import com.b.c.a.p

import lighting.lumio.manager.DeviceManager

/**
 * This type is passed at RoomActivity's deviceManager property delegation.
 */
class DeviceManagerKey : p<DeviceManager>()
