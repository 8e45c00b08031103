/*
 * Maps a Room to its colorValue for the toolbar color stream.
 */
package lighting.lumio.ui.room.detail

import rx.functions.Func1

import lighting.lumio.manager.Room

object RoomColorMapper : Func1<Room,Int> {
    override fun call(room: Room) = room.colorValue
}
