/*
 * Shows a list of KeyedCode colors as card views in a RecyclerView, extending SelectableAdapter.
 * The framework callbacks cast the generic holder to ColorViewHolder and forward to bind and
 * recycle, which call the superclass first and then set or clear the card's color. Selection state
 * reaches each card through bindItem, where it turns the title highlight on or off. Item ids come
 * from a hash of each item's name.
 */
package lighting.lumio.ui.light

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import lighting.lumio.KeyedCode
import lighting.lumio.R
import lighting.lumio.ui.SelectableAdapter
import rx.Subscription

class ColorListAdapter : SelectableAdapter<KeyedCode, RecyclerView.ViewHolder>() {

    override fun onViewRecycled(holder: RecyclerView.ViewHolder?) {
        recycle(holder as ColorViewHolder)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        bind(holder as ColorViewHolder, position)
    }

    override fun bindItem(selected: Boolean, holder: RecyclerView.ViewHolder,
                            item: KeyedCode, position: Int) {
        applySelection(selected = selected,
                       holder = holder as ColorViewHolder,
                       item = item,
                       position = position)
    }

    override fun createItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent!!, viewType)
    }

    /**
     * Items with the same name get the same id, and two different names can also hash to one id.
     */
    override fun getItemId(position: Int): Long {
        val item = getItem(position)
        return item.name.hashCode().toLong()
    }

    fun createHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the view itself; the cast throws
        // ClassCastException unless the layout's root is a ColorView.
        val view = inflater.inflate(R.layout.light_item_color_card, parent, false) as ColorView
        return ColorViewHolder(view)
    }

    fun bind(holder: ColorViewHolder, position: Int) {
        // The superclass's own binding runs before the color is applied to the holder.
        super.onBindViewHolder(holder, position)
        val item = items[position]
        holder.bindColor(item)
    }

    fun recycle(holder: ColorViewHolder) {
        // The superclass runs its recycling first, then the holder drops its subscription.
        super.onViewRecycled(holder)
        holder.unbind()
    }

    protected fun applySelection(selected: Boolean, holder: ColorViewHolder, item: KeyedCode, position: Int) {
        holder.colorView.setTitleHighlight(selected)
    }

    public inner class ColorViewHolder(public val colorView: ColorView) : RecyclerView.ViewHolder(colorView) {

        private var subscription: Subscription? = null

        public fun bindColor(color: KeyedCode) {
            // A reused holder clears any earlier subscription before it shows the new color.
            unbind()

            colorView.setColor(color)
        }

        public fun unbind() {
            subscription?.unsubscribe()
        }
    }
}
