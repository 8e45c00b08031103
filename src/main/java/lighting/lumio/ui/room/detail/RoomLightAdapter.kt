package lighting.lumio.ui.room.detail

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import e.l
import lighting.lumio.R
import lighting.lumio.manager.Lamp
import lighting.lumio.ui.SelectableAdapter

/**
 * Adapter of lamp cards; each holder observes its own lamp for updates while it is bound.
 */
internal class RoomLightAdapter : SelectableAdapter<RoomLightAdapter.LightViewHolder, Lamp>() {

  init {
    b(true)
  }

  /**
   * Item id is the hash of the lamp id, so two lamps whose ids hash alike share an item id.
   */
  override fun a(position: Int): Long {
    return getItem(position).id.hashCode().toLong()
  }

  override fun createHolder(parent: ViewGroup, viewType: Int): LightViewHolder {
    val lightView = LayoutInflater.from(parent.context).inflate(R.layout.room_item_light_card,
        parent, false) as LightView
    return LightViewHolder(lightView)
  }

  override fun bindHolder(holder: LightViewHolder, position: Int) {
    super.bindHolder(holder, position)
    holder.bindLight(items[position])
  }

  override fun recycleHolder(holder: LightViewHolder) {
    super.recycleHolder(holder)
    // Stops observing the lamp once the holder is recycled.
    holder.unsubscribe()
  }

  override fun updateSelection(selected: Boolean, holder: LightViewHolder, item: Lamp, position: Int) {
    // Selection is shown as the light's on state.
    holder.lightView.setOn(selected)
  }

  internal inner class LightViewHolder(val lightView: LightView) : RecyclerView.x(lightView) {

    private var subscription: l? = null

    fun bindLight(light: Lamp) {
      // A rebound holder may still observe its previous lamp, so that subscription is dropped
      // first.
      unsubscribe()

      lightView.setLight(light)

      subscription = light.observeUpdates()
          .a(1)
          .c(e.c.b_2<Lamp> {
            this@RoomLightAdapter.d(n())
          })
    }

    fun unsubscribe() {
      if (subscription != null) {
        subscription!!.b()
      }
    }
  }
}
