package lighting.lumio.ui.scene.create

import e.c.e_2
import lighting.lumio.manager.Bounded
import lighting.lumio.manager.Lamp

/**
 * A null room, or one with null lights, becomes an empty list.
 */
internal object RoomLightsMapper : e_2<Bounded?, List<Lamp>> {
  override fun a(room: Bounded?): List<Lamp> {
    return room?.lights ?: listOf()
  }
}
