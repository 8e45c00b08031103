/*
 * Shows scenes, given as DeviceInfo items, as selectable cards with stable ids from the hash of
 * each scene's id. Binding draws the scene's colors and name, while bindItem sets the title
 * highlight for the selection state and gives each card a transition name built from its position.
 */
package lighting.lumio.ui.room.detail

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import rx.Subscription
import lighting.lumio.R
import lighting.lumio.manager.DeviceInfo
import lighting.lumio.ui.SelectableAdapter
import lighting.lumio.ui.scene.SceneView

internal class SceneCardAdapter : SelectableAdapter<DeviceInfo,
    SceneCardAdapter.SceneViewHolder>() {

  init {
    setHasStableIds(true)
  }

  override fun getItemId(position: Int): Long {
    return getItem(position).id.hashCode().toLong()
  }

  override fun createItemViewHolder(parent: ViewGroup, viewType: Int): SceneViewHolder {
    val sceneView = LayoutInflater.from(parent.context).inflate(R.layout.room_item_scene_card,
        parent, false) as SceneView
    return SceneViewHolder(sceneView)
  }

  override fun onBindViewHolder(holder: SceneViewHolder, position: Int) {
    super.onBindViewHolder(holder, position)
    holder.bindScene(items[position])
  }

  override fun onViewRecycled(holder: SceneViewHolder) {
    super.onViewRecycled(holder)
    holder.unsubscribe()
  }

  override fun bindItem(selected: Boolean, holder: SceneViewHolder, item: DeviceInfo,
                               position: Int) {
    holder.sceneView.setTitleHighlight(selected)
    // Positions start at zero, so the first card is named scene1 and the third scene3.
    holder.sceneView.setTransitionName("scene" + (position + 1))
  }

  internal inner class SceneViewHolder(val sceneView: SceneView) : RecyclerView.ViewHolder(sceneView) {

    private var subscription: Subscription? = null

    fun bindScene(scene: DeviceInfo) {
      // Binding clears any earlier subscription before the card is redrawn.
      unsubscribe()

      sceneView.setColors(scene.colors)
      sceneView.setText(scene.name)
    }

    fun unsubscribe() {
      if (subscription != null) {
        subscription!!.unsubscribe()
      }
    }
  }
}
