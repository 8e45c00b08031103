/*
 * Animates a light card's color when RecyclerView reports a change, tweening the card's lightColor
 * property from the color recorded before the update to the one recorded after. ColorChangeInfo
 * records those colors at pre- and post-layout, and a map keeps the latest ObjectAnimator per
 * holder so that a later change can take over from a running one.
 */
package lighting.lumio.ui.room.detail

import android.animation.ObjectAnimator
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.DefaultItemAnimator

class LightItemAnimator : DefaultItemAnimator() {

  private val animators = mutableMapOf<RecyclerView.ViewHolder, ObjectAnimator>()

  override fun animateChange(oldHolder: RecyclerView.ViewHolder, newHolder: RecyclerView.ViewHolder,
                 preInfo: RecyclerView.ItemAnimator.ItemHolderInfo,
                 postInfo: RecyclerView.ItemAnimator.ItemHolderInfo): Boolean {
    val lightViewHolder = newHolder as RoomLightAdapter.LightViewHolder
    val beforeInfo = preInfo as ColorChangeInfo
    val afterInfo = postInfo as ColorChangeInfo

    val colors = intArrayOf(beforeInfo.color, afterInfo.color)
    val newAnimator = ObjectAnimator.ofArgb(lightViewHolder.lightView, "lightColor", *colors)
    val previousAnimator = animators[lightViewHolder]
    previousAnimator?.let {
      // While an earlier tween is still running, the new one starts from that tween's current
      // color rather than the pre-layout color, so a card halfway from red to blue moves on from
      // its mixed color without jumping.
      newAnimator.setIntValues(previousAnimator.animatedValue as Int, afterInfo.color)
      previousAnimator.cancel()
      animators.remove(lightViewHolder)
    }
    newAnimator.duration = changeDuration
    animators[lightViewHolder] = newAnimator
    newAnimator.start()

    return super.animateChange(oldHolder, newHolder, preInfo, postInfo)
  }

  override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder): Boolean {
    // The same holder is always reused, so the old and new holder are one card and the tween runs
    // on the view that stays on screen.
    return true
  }

  override fun obtainHolderInfo(): RecyclerView.ItemAnimator.ItemHolderInfo {
    return ColorChangeInfo()
  }

  class ColorChangeInfo : RecyclerView.ItemAnimator.ItemHolderInfo() {

    var color = 0

    /**
     * Only light holders carry a color; for any other holder the color stays 0.
     */
    override fun setFrom(holder: RecyclerView.ViewHolder, flags: Int): RecyclerView.ItemAnimator.ItemHolderInfo {
      if (holder is RoomLightAdapter.LightViewHolder) {
        color = holder.lightView.lightColor
      }

      return super.setFrom(holder, flags)
    }
  }
}
