package lighting.lumio.ui.room.detail

import android.animation.ObjectAnimator
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.al

class LightItemAnimator : al() {

  private val animators = mutableMapOf<RecyclerView.x, ObjectAnimator>()

  /**
   * Animates the light colour from its pre-layout to its post-layout value. If this holder is
   * already animating, the new run starts from the current animated colour so the light does not
   * jump back.
   */
  override fun a(oldHolder: RecyclerView.x, newHolder: RecyclerView.x,
                 preInfo: RecyclerView.f_2.c_2,
                 postInfo: RecyclerView.f_2.c_2): Boolean {
    // These casts throw ClassCastException for any other holder or info type.
    val lightViewHolder = newHolder as RoomLightAdapter.LightViewHolder
    val beforeInfo = preInfo as ColorChangeInfo
    val afterInfo = postInfo as ColorChangeInfo

    val colors = intArrayOf(beforeInfo.color, afterInfo.color)
    val newAnimator = ObjectAnimator.ofArgb(lightViewHolder.lightView, "lightColor", *colors)
    val previousAnimator = animators[lightViewHolder]
    previousAnimator?.let {
      newAnimator.setIntValues(previousAnimator.animatedValue as Int, afterInfo.color)
      previousAnimator.cancel()
      animators.remove(lightViewHolder)
    }
    newAnimator.duration = h()
    animators[lightViewHolder] = newAnimator
    newAnimator.start()

    return super.a(oldHolder, newHolder, preInfo, postInfo)
  }

  override fun h(viewHolder: RecyclerView.x): Boolean {
    return true
  }

  override fun j(): RecyclerView.f_2.c_2 {
    a()
    return ColorChangeInfo()
  }

  /**
   * Stores the light's colour only for LightViewHolder; other holders leave color at 0.
   */
  class ColorChangeInfo : RecyclerView.f_2.c_2() {

    var color = 0

    override fun a(holder: RecyclerView.x?, flags: Int): RecyclerView.f_2.c_2 {
      if (holder is RoomLightAdapter.LightViewHolder) {
        color = holder.lightView.lightColor
      }

      return super.a(holder, flags)
    }
  }
}
