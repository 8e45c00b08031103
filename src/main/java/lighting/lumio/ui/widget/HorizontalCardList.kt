/*
 * Wraps a horizontally scrolling, snapping card list in a vertical layout, with a placeholder text
 * and button shown whenever the list is empty. Setting `adapter` hands it to the inner
 * RecyclerView and moves a data observer onto it, so each adapter change rechecks the placeholder.
 * An ItemTouchHelper lets cards be dragged sideways. Each step goes through the adapter's
 * `ItemMoveListener.moveItem`, and when the drag ends one combined move is reported to
 * `orderChangeListener`. `bindFinished` emits true after layouts once content (or no adapter) is
 * present.
 */
package lighting.lumio.ui.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import kotlinx.android.synthetic.main.list_item_card_list.view.*
import lighting.lumio.R
import lighting.lumio.ui.ItemMoveListener
import rx.subjects.BehaviorSubject
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper

class HorizontalCardList @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : LinearLayout(context, attrs, defStyle) {

    /**
     * Called once per finished drag with the start and final adapter positions; it is not called
     * for drags that end where they began.
     */
    var orderChangeListener: ((Int, Int) -> Unit)? = null
        set(value) {
            field = value
        }

    // Keeps the empty placeholder in sync with the adapter's content
    private val adapterObserver = object: RecyclerView.AdapterDataObserver() {
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = updateEmptyState()

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = updateEmptyState()

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = updateEmptyState()

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = updateEmptyState()

        override fun onChanged() = updateEmptyState()
    }

    /**
     * A BehaviorSubject replays its latest value, so a subscriber added after the first layout
     * still sees true.
     */
    var bindFinished: BehaviorSubject<Boolean>? = BehaviorSubject.create()

    init {
        orientation = LinearLayout.VERTICAL
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Either string is null when its attribute is not set.
        val arr = context.obtainStyledAttributes(attrs, R.styleable.HorizontalCardList, 0, 0)
        val emptyText = arr.getString(R.styleable.HorizontalCardList_emptyText)
        val emptyButton = arr.getString(R.styleable.HorizontalCardList_emptyButtonText)
        arr.recycle()

        // Attaching to `this` makes the inflated views children of this layout, which the
        // synthetic view properties used below rely on.
        LayoutInflater.from(context).inflate(R.layout.list_item_card_list, this, true)

        // Settles scrolling so a card's start edge lines up with the list's start.
        GravitySnapHelper(Gravity.START).attachToRecyclerView(horizontal_scroller)
        horizontal_scroller.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        empty_text.text = emptyText
        empty_button.text = emptyButton

        ItemTouchHelper(object : ItemTouchHelper.Callback() {
            // First and last positions of the item during the current drag
            var dragStart: Int = -1
            var dragEnd: Int = -1

            override fun getMovementFlags(rv: RecyclerView?, vh: RecyclerView.ViewHolder?): Int {
                // Only horizontal drag flags are set and no swipe flags, so `onSwiped` is never
                // expected to do anything.
                return ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_DRAG,
                        ItemTouchHelper.START or ItemTouchHelper.END)
            }

            override fun onMove(rv: RecyclerView?, fromHolder: RecyclerView.ViewHolder, toHolder: RecyclerView.ViewHolder): Boolean {
                val fromPosition = fromHolder.adapterPosition
                val toPosition = toHolder.adapterPosition

                // Returning false when the adapter is not an ItemMoveListener, or refuses the
                // move, leaves the drag positions untouched and tells ItemTouchHelper nothing
                // moved.
                if ((adapter as? ItemMoveListener)?.moveItem(fromPosition, toPosition) != true) return false

                // Keeps the position where the drag started, while dragEnd follows each step. A
                // drag 0→1→2 is then reported once as (0, 2).
                if (this.dragStart == -1) {
                    this.dragStart = fromPosition
                }
                this.dragEnd = toPosition
                return true
            }

            override fun clearView(recyclerView: RecyclerView?, viewHolder: RecyclerView.ViewHolder?) {
                super.clearView(recyclerView, viewHolder)

                // A drag 2→3→2 ends with both values at 2 and is not reported; a drag that never
                // moved leaves both at -1.
                if (dragStart != -1 && dragEnd != -1 && dragStart != dragEnd) {
                    (adapter as? ItemMoveListener)?.clearSelection()
                    orderChangeListener?.invoke(dragStart, dragEnd)
                }
                // Reset so the next drag starts recording afresh.
                dragStart = -1
                dragEnd = -1
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder?, direction: Int) {
            }
        }).attachToRecyclerView(horizontal_scroller)

        horizontal_scroller.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Runs on every global layout, so it may emit true many times; with an adapter
                // that has zero items it stays silent.
                if (adapter == null || adapter?.itemCount != 0) {
                    bindFinished?.onNext(true)
                }
            }

        })
    }

    var adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>?
        get() {
            return horizontal_scroller.adapter
        }
        set(value) {
            // The old adapter's observer is removed before swapping, so its later changes no
            // longer toggle the placeholder.
            horizontal_scroller.adapter?.unregisterAdapterDataObserver(adapterObserver)
            horizontal_scroller.adapter = value
            // Reads the getter, which now returns the new value; a null value registers nothing
            // and leaves the placeholder shown.
            adapter?.registerAdapterDataObserver(adapterObserver)
            updateEmptyState()
        }

    var itemAnimator: RecyclerView.ItemAnimator?
        get() {
            return horizontal_scroller.itemAnimator
        }
        set(value) {
            horizontal_scroller.itemAnimator = value
        }

    private fun updateEmptyState() {
        // A missing adapter counts as 0 items, so both the null case and an itemCount of 0 show
        // the placeholder.
        val visibility = if (horizontal_scroller.adapter?.itemCount ?: 0 <= 0) View.VISIBLE else View.GONE
        empty_button.visibility = visibility
        empty_text.visibility = visibility
    }

    fun setEmptyButtonAction(listener: View.OnClickListener?) {
        empty_button.setOnClickListener(listener)
    }

    fun setEmptyButtonAction(listener: ((View) -> Unit)?) {
        empty_button.setOnClickListener(listener)
    }
}
