/*
 * Maps a possibly null Room to its lamps, or to an empty list for null.
 */
package lighting.lumio.ui.room.detail

import rx.functions.Func1

import lighting.lumio.manager.Lamp
import lighting.lumio.manager.Room

object RoomLightsExtractor : Func1<Room?,List<Lamp>> {
    override fun call(room: Room?) = room?.lamps.orEmpty()
}
