/*
 * Shows lamps as selectable light cards, with stable ids taken from the hash of each lamp's id.
 * Binding a holder draws its lamp and subscribes to that lamp's updates; each later update asks
 * the adapter to rebind the holder's current position, which LightItemAnimator turns into a color
 * tween. The holder drops its old subscription before each bind and when its view is recycled, so
 * a card reacts only to the lamp it now shows.
 */
package lighting.lumio.ui.room.detail

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import rx.Subscription
import rx.functions.Action1
import lighting.lumio.R
import lighting.lumio.manager.Lamp
import lighting.lumio.ui.SelectableAdapter

internal class RoomLightAdapter : SelectableAdapter<Lamp, RoomLightAdapter.LightViewHolder>() {

  init {
    setHasStableIds(true)
  }

  override fun getItemId(position: Int): Long {
    return getItem(position).id.hashCode().toLong()
  }

  override fun createItemViewHolder(parent: ViewGroup, viewType: Int): LightViewHolder {
    val lightView = LayoutInflater.from(parent.context).inflate(R.layout.room_item_light_card,
        parent, false) as LightView
    return LightViewHolder(lightView)
  }

  override fun onBindViewHolder(holder: LightViewHolder, position: Int) {
    super.onBindViewHolder(holder, position)
    holder.bindLight(items[position])
  }

  override fun onViewRecycled(holder: LightViewHolder) {
    super.onViewRecycled(holder)
    holder.unsubscribe()
  }

  override fun bindItem(selected: Boolean, holder: LightViewHolder, item: Lamp, position: Int) {
    // Selection only changes the title highlight; the lamp itself is drawn in bindLight.
    holder.lightView.setTitleHighlight(selected)
  }

  internal inner class LightViewHolder(val lightView: LightView) : RecyclerView.ViewHolder(lightView) {

    private var subscription: Subscription? = null

    fun bindLight(light: Lamp) {
      unsubscribe()

      lightView.setLight(light)

      subscription = light.observeUpdates()
          .skip(1)
          .subscribe(Action1<Lamp> {
            // adapterPosition is read when the update arrives, so a card that has moved in the
            // list refreshes its current slot.
            this@RoomLightAdapter.notifyItemChanged(adapterPosition)
          })
    }

    fun unsubscribe() {
      if (subscription != null) {
        subscription!!.unsubscribe()
      }
    }
  }
}
