/*
 * Maps a room to its lights, giving an empty list when the room is null.
 */
package lighting.lumio.ui.scene.create

import rx.functions.Func1
import lighting.lumio.manager.Bounded
import lighting.lumio.manager.Lamp

internal object RoomLightsMapper : Func1<Bounded?, List<Lamp>> {
  override fun call(room: Bounded?): List<Lamp> {
    return room?.lights ?: listOf()
  }
}
