/*
 * Maps a possibly null Room to its scenes, giving an empty list when the room is null.
 */
package lighting.lumio.ui.room.detail

import rx.functions.Func1

import lighting.lumio.manager.DeviceInfo
import lighting.lumio.manager.Room

object RoomScenesExtractor : Func1<Room?,List<DeviceInfo>> {
    override fun call(room: Room?) = room?.scenes.orEmpty()
}
