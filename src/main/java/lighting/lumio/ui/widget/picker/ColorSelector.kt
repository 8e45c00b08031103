package lighting.lumio.ui.widget.picker

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import lighting.lumio.R
import lighting.lumio.manager.Lamp
import lighting.lumio.manager.LightState
import lighting.lumio.util.dpToPx

/**
 * Stacks three children in order: the scrolling grid, a fixed overlay, and a ring whose stroke
 * takes the color under the center.
 */
abstract class ColorSelector(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,

        protected val colorGrid: ColorGrid
) : FrameLayout(context, attrs, defStyleAttr), ColorPicker {

    init {
        // The color grid underneath
        colorGrid.apply {
            // The grid sizes itself, while the overlay and ring fill this layout.
            layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }.also(::addView)

        // The overlay on top of the grid
        ImageView(context).apply {
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setImageDrawable(ContextCompat.getDrawable(context, R.drawable.selector_overlay))
        }.also(::addView)

        // The color ring around the overlay
        val ringPadding = dpToPx(6.1f)
        val ring = ImageView(context).apply {
            setImageDrawable(ContextCompat.getDrawable(context, R.drawable.color_selector_ring))
            scaleType = ImageView.ScaleType.FIT_CENTER
            adjustViewBounds = true
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // The padding keeps the ring's stroke inside the view bounds.
            setPadding(ringPadding, ringPadding, ringPadding, ringPadding)
        }.also(::addView)

        // Change the stroke color of the drawable based on the center color
        colorGrid.addColorChangeListener { centerColor, _, _ ->
            (ring.drawable as GradientDrawable).setStroke(dpToPx(13.5f), centerColor)
        }
    }

    override fun setLight(light: Lamp, animate: Boolean) = ColorPicker.DefaultImpls.setLight(this, light, animate)

    override fun setState(state: LightState, animate: Boolean) = ColorPicker.DefaultImpls.setState(this, state, animate)

    /**
     * A view that scrolls over a matrix of colors. It wraps around horizontally and stops at the
     * top and bottom rows.
     */
    abstract class ColorGrid(context: Context) : View(context), Matrix {

        abstract val matrix: Matrix
        override val columns get() = matrix.columns
        override val rows get() = matrix.rows
        /**
         * Indices past the end wrap around, so the wide cache bitmap can tile the matrix. For
         * example, column columns + 2 reads column 2.
         */
        override fun getCell(column: Int, row: Int) = matrix.getCell(column % columns, row % rows)

        /**
         * x wraps over the full width. y only spans the distance between the centers of the first
         * and last rows, so it stays in [0, rowRange].
         */
        protected val columnRange: Float get() = columns * cellSize
        protected val rowRange: Float get() = (rows - 1) * cellSize
        protected val cellSize = dpToPx(16).toFloat()
        var animationDuration: Long = 0

        private var cache: Bitmap? = null
        // The position of the center of the view, in logical coordinates
        var position: Position = Position(0f, 0f)
            private set
        private var lastTouch: Position? = null
        private var animator: Animator? = null

        private val paint = Paint()
        private val srcRect = Rect()
        private val dstRect = Rect()

        private val colorChangeListeners: MutableList<(Int, Int, Int) -> Unit> = mutableListOf()

        init {
            // Get the duration from Android
            animationDuration = context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
            // Scroll based on user touch
            setOnTouchListener { _, event ->
                animator?.cancel()
                // Raw screen coordinates keep the drag delta independent of where the view sits.
                val point = event.toPosition()
                when (event.action) {
                    MotionEvent.ACTION_DOWN ->
                        lastTouch = point
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                        lastTouch = null
                    // If a MOVE arrives with no recorded touch, it only sets the reference point,
                    // so the position does not jump.
                    MotionEvent.ACTION_MOVE ->
                        lastTouch?.let {
                            // Calculate the transition based on the difference between the last and current point
                            val delta = point - it
                            // Save the last position as well
                            lastTouch = point
                            // Set the new position, clamping the ranges
                            position = clampToRange(position + delta)
                            // An interval of 1 tells onCellUpdate the change came from touch.
                            // Programmatic changes pass 0.
                            updateCells(1)
                        } ?: run {
                            // We lost the pointer previously, don't change, but reinitialize
                            lastTouch = point
                        }
                }
                // We consumed the event
                true
            }
        }

        fun setPosition(to: Position) {
            // Cancel active animation
            animator?.cancel()
            // Set
            setPositionImmediate(to)
        }

        /**
         * Leaves the animator running, so the animator's own update listener can call this.
         * Clearing lastTouch makes an ongoing drag re-anchor on its next MOVE.
         */
        private fun setPositionImmediate(to: Position) {
            // Set the position and clamp to limits
            position = clampToRange(to)
            // Reset last touch
            lastTouch = null
            updateCells(0)
        }

        fun smoothCenter(to: Position, onDone: ((successful: Boolean) -> Unit)? = null) {
            // If the view isn't laid out, just skip to the position
            if (!isLaidOut) {
                setPosition(to)
                onDone?.invoke(true)
                return
            }

            // Interrupt active animation
            animator?.cancel()

            // Get the incremental delta
            val delta = wrapDelta(to, position)

            // Each frame applies only the step since the last frame, and every step is re-clamped.
            // For example, fractions 0.3 then 0.5 move by 0.2 of delta.
            ValueAnimator.ofFloat(0f, 1f).apply {
                duration = animationDuration
                // Keep track of the fraction at the last update interval
                var lastFraction = 0f
                addUpdateListener {
                    // Calculate how much we must move in the current interval
                    val partialDelta = delta * (animatedFraction - lastFraction)
                    // Save the current fraction
                    lastFraction = animatedFraction
                    // Set the position without interfering with onTouch
                    setPositionImmediate(position + partialDelta)
                }
                // A touch cancels the animator, so onDone then receives false.
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationCancel(animation: Animator?) {
                        // cancel() ends the animation next; without this listener that end
                        // reports no success.
                        animation?.removeListener(this)
                        onDone?.invoke(false)
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        onDone?.invoke(true)
                    }

                })
                start()
            }.also {
                // Kept so that touch, setPosition or a new smoothCenter call can cancel it.
                animator = it
            }
        }



        fun addColorChangeListener(colorChangeListener: (newColor: Int, column: Int, row: Int) -> Unit) {
            colorChangeListeners.add(colorChangeListener)
        }

        private fun updateCells(interval: Int) {
            val (x, y) = position
            val topY = y + cellSize / 2

            // Larger x gives a lower column. With columns = 10, cellSize = 16 and width 160, x = 0
            // gives column 5 and x = 16 gives column 4. Subtracting columns keeps the value
            // negative before %.
            val centerColumn = (columns - ((x - measuredWidth / 2) / cellSize - columns).toInt() % columns) % columns
            // y = 0 shows the last row, and y = rowRange shows row 0.
            val centerRow = maxOf(0, rows - ((topY) / cellSize).toInt() - 1)

            // These are offsets of the view center within its cell. Their position relative to
            // half a cell picks which neighbor to blend with.
            val interpolationX = ((measuredWidth / 2) - x % cellSize) % cellSize
            val interpolationY = cellSize - topY % cellSize
            val leftColumn: Int = (centerColumn + if (interpolationX > cellSize / 2f) 1 else columns - 1) % columns
            val bottomRow: Int = min(rows - 1, max(0, (centerRow + if (interpolationY > cellSize / 2f) 1 else rows - 1) % rows))

            val tlColor = getCell(centerColumn, centerRow)
            val trColor = getCell(leftColumn, centerRow)
            val blColor = getCell(centerColumn, bottomRow)
            val brColor = getCell(leftColumn, bottomRow)

            // This is the weight of the center cell. It is 1 at the cell's middle and falls to 0.5
            // at its edge.
            val leftFraction = 1f - abs(interpolationX - cellSize / 2) / cellSize
            val topColor = blendColors(tlColor, trColor, leftFraction)
            val bottomColor = blendColors(blColor, brColor, leftFraction)

            val bottomFraction = 1f - abs(interpolationY - cellSize / 2) / cellSize
            val newColor = blendColors(topColor, bottomColor, bottomFraction)

            // Listeners get the blended color, but the indices of the unblended center cell.
            notifyListeners(newColor, centerColumn, centerRow)
            invalidate()
            onCellUpdate(interval, newColor, centerColumn, centerRow, interpolationX, interpolationY)
        }

        protected open fun onCellUpdate(interval: Int, newColor: Int, column: Int, row: Int, interpolationX: Float, interpolationY: Float) {
            // Hook
        }

        /**
         * rem keeps the sign of the dividend, so negative x is shifted up. For example, with
         * columnRange 160, x = -20 becomes 140.
         */
        protected fun clampToRange(point: Position): Position = Position(
                x = point.x.rem(columnRange).let { if (it < 0) it + columnRange else it },
                y = when {
                    point.y < 0f -> 0f
                    point.y > rowRange -> rowRange
                    else -> point.y
                }
        )
        /**
         * Calculate the delta from [from] to [to].
         * In other words, positive x and y mean that [to] is bottom-right relatively to [from].
         * Wrap around the width boundary.
         */
        protected open fun wrapDelta(to: Position, from: Position): Position {
            var delta = to - from
            if (abs(delta.x) > columnRange) {
                // Wrap on the opposite side
                delta = delta.copy(x = (columnRange - delta.x))
            }
            return delta
        }

        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            // Avoids rebuilding the bitmap when the size is unchanged.
            if (w == oldw && h == oldh) return
            // The cache is wider and taller than the view by the scroll ranges, so any clamped
            // position has a full view-sized window.
            val totalWidth = w + columnRange
            val totalHeight = h + rowRange
            val middleHeight = (h / 2).toFloat()
            // The index of the last tile. For example, w = 320, columnRange 160 and cellSize 16
            // give 29, so 30 tiles are drawn.
            val columns = (totalWidth / cellSize + 0.5f).toInt() - 1
            // This becomes -1 for a matrix with no rows, which skips the middle loop.
            val rows = this.rows - 1
            // Create the bitmap
            cache = Bitmap.createBitmap((totalWidth + 0.5f).toInt(), (totalHeight + 0.5f).toInt(), Bitmap.Config.ARGB_8888).also {
                val canvas = Canvas(it)
                for (column in 0..columns) {
                    // Top cell
                    paint.color = getCell(column, 0)
                    // A half-view-high band above row 0 repeats row 0, so the top edge never shows
                    // empty bitmap.
                    canvas.drawRect(column * cellSize, 0f, cellSize + column * cellSize, middleHeight, paint)
                    // Normal cells
                    if (rows >= 0) for (row in 0..rows) {
                        paint.color = getCell(column, row)
                        canvas.drawRect(column * cellSize, row * cellSize + middleHeight, column * cellSize + cellSize, row * cellSize + middleHeight + cellSize, paint)
                    }
                    // Bottom cell
                    paint.color = getCell(column, rows)
                    canvas.drawRect(column * cellSize, middleHeight + this.rows * cellSize, column * cellSize + cellSize, totalHeight, paint)
                }
            }
            val (x, y) = position
            // The middle width has been changed, accordingly shift the actual position
            val newOrigin = Position(x + (w - oldw) / 2, y)
            position = clampToRange(newOrigin)
        }

        override fun onDraw(canvas: Canvas) {
            cache?.let { cache ->
                // Calculate the relative inner position
                val x = (columnRange - position.x).toInt()
                val y = (rowRange - position.y).toInt()
                srcRect.set(x, y, canvas.width + x, canvas.height + y)
                dstRect.set(0, 0, canvas.width, canvas.height)
                canvas.drawBitmap(cache, srcRect, dstRect, null)
            }
        }

        protected fun notifyListeners(newColor: Int, column: Int, row: Int) {
            colorChangeListeners.forEach {
                it.invoke(newColor, column, row)
            }
        }

        companion object {
            fun MotionEvent.toPosition() = Position(rawX, rawY)
            /**
             * ratio is the weight of from. Alpha is dropped, so the result is always opaque.
             */
            fun blendColors(from: Int, to: Int, ratio: Float): Int {
                val inverseRatio = 1f - ratio
                val r = Color.red(from) * ratio + Color.red(to) * inverseRatio
                val g = Color.green(from) * ratio + Color.green(to) * inverseRatio
                val b = Color.blue(from) * ratio + Color.blue(to) * inverseRatio
                return Color.rgb(r.toInt(), g.toInt(), b.toInt())
            }
            fun clamp01(value: Float) = min(1f, max(0f, value))
        }
    }

    /**
     * A position as x and y coordinates.
     */
    data class Position(val x: Float = 0f, val y: Float = 0f) {
        operator fun plus(other: Position) = Position(x = x + other.x, y = y + other.y)
        operator fun minus(other: Position) = Position(x = x - other.x, y = y - other.y)
        operator fun times(times: Float) = Position(x = x * times, y = y * times)
    }

    interface Matrix {
        val columns: Int
        val rows: Int
        fun getCell(column: Int, row: Int): Int
    }

    /**
     * A matrix that uses a list as its main data source.
     *
     * @param values: The colors of the matrix.
     * @param columns: The number of columns of the matrix, not greater than values.size.
     * @param rows: The number of rows of the matrix, not greater than values.size.
     */
    class ListMatrix(
            private val values: List<Int>,
            override val columns: Int,
            override val rows: Int
    ) : Matrix {
        /**
         * Column-major storage. With rows = 4, cell (2, 1) is index 9.
         */
        override fun getCell(column: Int, row: Int): Int = values[column * rows + row] // Note that it's stored vertically
    }
}
