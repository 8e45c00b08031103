/*
 * Shows a grid of colors and turns a touch into a hue, saturation and brightness that is applied
 * to every stored lamp. Touches flow from the grid's onCellUpdate through the grid listener into
 * the init block, which builds a LightState and reports it with the lamp list only when it differs
 * from the last one. The other direction starts at setLights or setStates, which pick the most
 * frequent lamp color and convert it back to a grid position with positionOf. Both directions
 * share the descending hueAngles table and the hueDelta helper.
 */
package lighting.lumio.ui.widget.picker

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import lighting.lumio.manager.Hsb
import lighting.lumio.manager.Lamp
import lighting.lumio.manager.LightState
import lighting.lumio.util.ColorUtils
import lighting.lumio.ui.widget.picker.ColorSelector.Matrix
import lighting.lumio.ui.widget.picker.ColorSelector.ColorGrid
import lighting.lumio.ui.widget.picker.ColorSelector.ListMatrix
import lighting.lumio.ui.widget.picker.ColorSelector.Position
import lighting.lumio.ui.widget.picker.ColorSelector.ColorGrid.Companion.blendColors
import kotlin.math.abs

class HueColorPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ColorSelector(context, attrs, defStyleAttr, HueColorGrid(context)), ColorPicker {

    private var state: LightState? = null
    private var changeListener: ((Int, presentation: List<Pair<Lamp, LightState>>) -> Unit)? = null

    override fun setChangeListener(listener: ((Int, List<Pair<Lamp, LightState>>) -> Unit)?) {
        changeListener = listener
    }

    /**
     * The last reported state is kept so that repeated touches resolving to the same color do not
     * notify the outer listener again.
     */
    init {
        (colorGrid as HueColorGrid).setChangeListener { rgb, hue, saturation, value ->
            val newState = LightState(on = true, brightness = value, hue = hue, saturation = saturation, rgb = rgb)
            if (state != newState)
                changeListener?.invoke(rgb, lights.map { it to newState })
            state = newState
        }
    }

    private var lights: List<Lamp> = emptyList()

    /**
     * The stored list is what each later touch is paired with, so call this before touches are
     * expected to reach lamps.
     */
    override fun setLights(lights: List<Lamp>, animated: Boolean) {
        this.lights = lights
        setStates(lights.map { it.state }, animated)
    }

    override fun setStates(states: List<LightState>, animated: Boolean) {
        val grid = colorGrid as? HueColorGrid ?: return
        // find most common
        val best = if (states.isEmpty()) Hsb(HueColorGrid.hueAngles[0].toFloat(), 1f, 1f) else
            states.map { it.toColor() }
                .groupingBy { it }
                .eachCount()
                .toList()
                .sortedWith(StateCountComparator())
                .last()
                .first
        if (animated) grid.animateColor(best) else grid.setColor(best)
    }

    class HueColorGrid(context: Context): ColorGrid(context) {

        private var changeListener: ((color: Int, hue: Float, saturation: Float, brightness: Float) -> Unit)? = null

        override val matrix: Matrix by lazy { createMatrix(context) }

        fun setChangeListener(listener: ((color: Int, hue: Float, saturation: Float, brightness: Float) -> Unit)?) { changeListener = listener }

        /**
         * Only interval 1 is handled. With cellSize 100, a touch at x=80 gives relPos
         * (100-80+50)/100 = 0.7, so the hue moves 30% of the way toward the next column's anchor;
         * x=50 gives relPos 1 and the column's own anchor.
         */
        override fun onCellUpdate(interval: Int, color: Int, col: Int, row: Int, x: Float, y: Float) {
            if (interval != 1) return
            val cellCenter = cellSize /2
            val relPos = clamp01((if (x > cellCenter) cellSize - x + cellCenter else x + cellCenter) / cellSize)
            val leftAnchor = hueAngles[col].toFloat()
            // neighbouring column on the side of the touch, wrapping around
            val rightAnchor = hueAngles[(if (x > cellCenter) col + 1 else col + columns - 1) % columns].toFloat()
            val refinedHue = (leftAnchor + hueDelta(leftAnchor, rightAnchor) * (1 - relPos) + 360f) % 360f
            // upper half raises saturation, lower half lowers brightness
            val relHeight = clamp01((row * cellSize + y - cellCenter) / rowRange)
            val saturation = if (relHeight <= 0.5f) relHeight / 0.5f else 1f
            val brightness = if (relHeight <= 0.5f) 1f else 1f - ((relHeight - 0.5f) / 0.5f)
            changeListener?.invoke(color, refinedHue, saturation, brightness)
        }

        /**
         * Since hueAngles is descending, takeWhile keeps indices whose angle is at least the hue,
         * and the last one is the nearest anchor above it; for hue 200 that is 207 (index 5) with
         * 199 as the end.
         */
        fun positionOf(hue: Float, saturation: Float, brightness: Float): Position {
            // Hue must be assigned to certain cell which represents gradient
            val matchIndex = hueAngles.indices.takeWhile { hueAngles[it] >= hue }.lastOrNull() ?: 0
            val endIndex = (matchIndex + 1) % hueAngles.size

            val startAngle = hueAngles[matchIndex].toFloat()
            val endAngle = hueAngles[endIndex].toFloat()

            val deltaFull = abs(hueDelta(startAngle, endAngle))
            val deltaPart = abs(hueDelta(hue, startAngle))
            // For hue 200, deltaFull is 8 and deltaPart is 7, so the point sits 7/8 of a cell back
            // from the cell's right edge.
            val subRelativeX = (deltaPart * cellSize) / deltaFull

            // Columns are mirrored so index 0 lands at the far right, offset by half the measured
            // width and half a cell.
            val x = (cellSize * (columns - matchIndex - 1)) + (measuredWidth / 2) + cellSize / 2 - subRelativeX
            // With saturation 0.4 and brightness 1 the height is 1 - 0.2 = 0.8 of rowRange.
            val relHeight = if (saturation >= brightness) brightness * 0.5f else 1 - saturation * 0.5f
            val y = rowRange * relHeight

            return clampToRange(Position(x, y))
        }

        fun selectColor(hue: Float, saturation: Float, brightness: Float) {
            setPosition(positionOf(hue, saturation, brightness))
        }

        fun setColor(hsb: Hsb) {
            val (h, s, b) = hsb
            selectColor(h, s, b)
        }

        fun animateToHsb(hue: Float, saturation: Float, brightness: Float) {
            smoothCenter(positionOf(hue, saturation, brightness))
        }

        fun animateColor(hsb: Hsb) {
            val (h, s, b) = hsb
            animateToHsb(h, s, b)
        }

        companion object {
            // hues in degrees
            val hueAngles: Array<Int> = arrayOf(
                360, 340, 312, 262, 231, 207, 199, 187, 185, 156, 81, 66, 54, 45, 36, 16
            )

            fun createMatrix(context: Context): Matrix {
                return createMatrix(ColorUtils.getMaterialColors(context).toList())
            }

            /**
             * Returns the signed shortest turn in degrees: 350 to 10 gives 20, and 10 to 350 gives
             * -20.
             */
            private fun hueDelta(from: Float, to: Float): Float {
                val delta = (to - from + 360f) % 360f
                return if (delta > 180) delta - 360f else delta
            }

            /**
             * Lighter blends use ratios 0 up to (lighterCells-1)/lighterCells, then the base
             * color, then darker ratios from (darkerCells-1)/darkerCells down to 0. The color
             * count and per-color cell count are passed as the two matrix dimensions.
             */
            fun createMatrix(colors: List<Int>, lighterCells: Int = 8, darkerCells: Int = 8): Matrix {
                val cellColors = ArrayList<Int>(lighterCells * darkerCells)
                for (color in colors) {
                    for (iStep in 0 until lighterCells) {
                        // Each base color yields 1 +
                        // lighterCells + darkerCells cells, 17 by default.
                        cellColors += blendColors(color, Color.WHITE, iStep.toFloat() / lighterCells)
                    }
                    cellColors += color
                    for (iStep in darkerCells - 1 downTo 0) {
                        cellColors += blendColors(color, Color.BLACK, iStep.toFloat() / darkerCells)
                    }
                }
                return ListMatrix(cellColors, colors.size, 1 + lighterCells + darkerCells)
            }
        }
    }
}
