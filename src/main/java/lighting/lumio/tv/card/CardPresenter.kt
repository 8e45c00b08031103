/*
 * Binds items into Leanback ImageCardView cards: device entries get their name and a background
 * built from their colors, each mapped to a preset color, and info entries get string resources
 * and a padded, centered image. Every card created here recolors its info field whenever its
 * selected state changes, so no binding code has to handle selection styling. Unbinding drops the
 * main and badge images from the reused view.
 */
package lighting.lumio.tv.card

import android.content.Context
import android.support.v17.leanback.widget.ImageCardView
import android.support.v17.leanback.widget.Presenter
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import lighting.lumio.R
import lighting.lumio.manager.DeviceInfo
import lighting.lumio.util.CardBackgrounds
import lighting.lumio.util.ColorUtils
import lighting.lumio.util.dpToPx

class CardPresenter : Presenter() {
    /**
     * Card size passed to setMainImageDimensions for both item kinds; cardWidth also sizes the
     * device background.
     */
    private val cardWidth = 313
    private val cardHeight = 176
    /**
     * These hold color resource ids, not color values; applySelectionColor resolves them through
     * ContextCompat on each call.
     */
    private var selectedColor = R.color.selectionColor
    private var unselectedColor = R.color.default_oval_list_color

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val cardView = object : ImageCardView(parent.context) {
            // Overriding setSelected lets the row's selection drive the info-field color directly;
            // the color is applied before the superclass handles the state change.
            override fun setSelected(selected: Boolean) {
                applySelectionColor(this, selected)
                super.setSelected(selected)
            }
        }
            .apply {
                isFocusable = true
                isFocusableInTouchMode = true
                // A new card starts with the unselected color before any selection change reaches
                // it.
                applySelectionColor(this, false)
            }

        return Presenter.ViewHolder(cardView)
    }

    private fun applySelectionColor(cardView: ImageCardView, selected: Boolean) {
        val color = if (selected) {
            selectedColor
        } else {
            unselectedColor
        }
        // The info field is looked up by id and the color is resolved from the card's context on
        // every call.
        cardView.findViewById<View>(R.id.info_field).setBackgroundColor(ContextCompat.getColor(cardView.context, color))
    }

    /**
     * Items that are neither DeviceInfo nor InfoItem leave the card untouched, so it keeps
     * whatever the last bind set.
     */
    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any?) {
        val cardView = viewHolder.view as ImageCardView
        when (item) {
            is DeviceInfo -> {
                // device
                cardView.titleText = item.name
                // Cleared so that a recycled card which last showed an InfoItem description does
                // not keep that text.
                cardView.contentText = null
                cardView.setMainImageDimensions(cardWidth, cardHeight)
                // For example, a device with three color shades gives a three-entry array of
                // preset colors, which CardBackgrounds turns into a background at width cardWidth.
                cardView.background = CardBackgrounds.create(resolveColors(cardView.context, item.colors), cardWidth)
            }
            is InfoItem -> {
                cardView.titleText = cardView.resources.getString(item.titleRes)
                // descriptionRes is nullable; the !! below relies on this check.
                if (item.descriptionRes != null) {
                    cardView.contentText = cardView.resources.getString(item.descriptionRes!!)
                } else {
                    cardView.contentText = null
                }
                cardView.setMainImageAdjustViewBounds(true)
                // 24 dp of padding on every side keeps the icon off the card edges, and FIT_CENTER
                // then scales it inside that area.
                cardView.mainImageView.setPadding(24.dpToPx(), 24.dpToPx(), 24.dpToPx(), 24.dpToPx())
                cardView.setMainImageDimensions(cardWidth, cardHeight)
                cardView.setMainImageScaleType(android.widget.ImageView.ScaleType.FIT_CENTER)
                cardView.mainImage = ContextCompat.getDrawable(cardView.context, item.imageRes)
                cardView.setBackgroundColor(
                    ContextCompat.getColor(cardView.context, R.color.lb_basic_card_info_bg_color)
                )
            }
        }
    }

    /**
     * Only the images are cleared; the title, content text and background are overwritten on the
     * next bind.
     */
    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        val cardView = viewHolder.view as ImageCardView
        cardView.badgeImage = null
        cardView.mainImage = null
    }

    /**
     * Maps each shade, index by index, to its nearest preset color; an empty list gives an empty
     * array.
     */
    private fun resolveColors(context: Context, colorShades: List<Int>): IntArray {
        val colors = IntArray(colorShades.size)
        for (i in colorShades.indices) {
            colors[i] = ColorUtils.nearestPresetColor(context, colorShades[i])
        }
        return colors
    }
}
