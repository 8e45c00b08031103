/*
 * Lists lamps as selectable rows, each showing the lamp's name, an icon and an oval coloured from
 * the lamp's selection, connection and colour state. The activity reads which lamps are selected
 * when it saves. Each row also has an alert button. When a listener has been set through
 * setOnAlertClickListener, tapping it starts a pulse animation on that button and passes the row's
 * lamp to the listener. bindItem receives the row's selection flag and chooses the icon,
 * background and colours from it.
 */
package lighting.lumio.ui.room.create

import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.ColorUtils
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import lighting.lumio.R
import lighting.lumio.manager.ConnectionState
import lighting.lumio.manager.Lamp
import lighting.lumio.ui.SelectableAdapter

class LightsAdapter : SelectableAdapter<Lamp, LightsAdapter.LightViewHolder>(true) {

    private var onAlertClick: ((Lamp) -> Unit)? = null

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): LightViewHolder {
        val context = parent.context

        val view = LayoutInflater.from(context)
            .inflate(R.layout.create_room_light, parent, false)

        return LightViewHolder(view).apply {
            view.findViewById<ImageView>(R.id.alert).setOnClickListener {
                // Right after the data changed the row has no position until the next layout.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // With no listener set, a tap neither animates nor reports anything.
                onAlertClick?.let {
                    startAlertAnimation(parent, view)

                    it(getItem(adapterPosition))
                }
            }
        }
    }

    /**
     * Animates from the tint colour to the default oval colour and back, 600 ms per cycle. With
     * repeatCount 4 it runs 5 cycles (3000 ms) after a 400 ms delay. Each frame is applied to the
     * alert icon by AlertPulseListener.
     */
    private fun startAlertAnimation(parent: ViewGroup, view: View) {
        val context = parent.context

        val themeOvalListColor = ContextCompat.getColor(context, R.color.tint_secondary)

        ValueAnimator
            .ofArgb(
                themeOvalListColor,
                ContextCompat.getColor(context, R.color.default_oval_list_color),
                themeOvalListColor)
            .setDuration(600L)
            .apply {
                repeatCount = 4
            }.apply {
                startDelay = 400L
            }.apply {
                interpolator = AccelerateInterpolator()
            }.apply {
                addUpdateListener(AlertPulseListener(view))
            }.start()
    }

    override fun onBindViewHolder(holder: LightViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        // The name is set on every bind from the lamp's deviceName.
        holder.itemView.findViewById<TextView>(R.id.light_name).text = getItem(position).deviceName
    }

    override fun bindItem(isSelected: Boolean, holder: LightViewHolder, item: Lamp, position: Int) {
        val itemView = holder.itemView

        val lightImage = itemView.findViewById<ImageView>(R.id.icon)

        val context = lightImage.context

        // Any connection state other than DISCONNECTED counts as connected.
        val isConnected = (item.connectionState != ConnectionState.DISCONNECTED)

        lightImage.setImageDrawable(

        ContextCompat.getDrawable(
            context,
            when {
                // Selection takes precedence. A connected lamp uses its deviceType as the drawable
                // resource, and a disconnected one shows the wifi-off icon.
                isSelected ->
                    R.drawable.ic_done_black_24dp

                isConnected ->
                    item.deviceType

                else ->
                    R.drawable.ic_signal_wifi_off_black_24dp
            }))

        itemView.findViewById<LinearLayout>(R.id.container)
            .setBackgroundColor(
                if (isSelected) ContextCompat.getColor(context, R.color.selection_color)
                else ContextCompat.getColor(context, R.color.background_default))

        // Selected or disconnected lamps use the default oval colour; otherwise the lamp's
        // colorValue is used.
        val lightColor =
            if (isSelected || !isConnected) {
                ContextCompat.getColor(lightImage.context, R.color.default_oval_list_color)
            } else {
                item.state.colorValue
            }.let {
                // Black is shown with the powered-off color
                if (it == Color.BLACK) {
                    ContextCompat.getColor(lightImage.context, R.color.powered_off)
                } else {
                    it
                }
            }

        (lightImage.background as GradientDrawable).setColor(lightColor)

        // When white would have a contrast below 1.8 against the oval, the icon is tinted black.
        // For example, a white oval gives a contrast of 1.0, so the icon is black; pure blue gives
        // about 8.6, so it stays white.
        lightImage.setColorFilter(
            if (ColorUtils.calculateContrast(Color.WHITE, lightColor) < 1.8)
                ContextCompat.getColor(context, R.color.material_black)
            else
                Color.WHITE)
    }

    fun setOnAlertClickListener(listener: ((Lamp) -> Unit)?) {
        onAlertClick = listener
    }

    /**
     * Holds no view references, so each bind looks its views up by id.
     */
    class LightViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private class AlertPulseListener(private val view: View) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            view
                .findViewById<ImageView>(R.id.alert)
                .setColorFilter(animation.animatedValue as Int)
        }
    }
}
