/*
 * Drives a single-column grey grid as a brightness slider for a set of lamps. `setLights` stores
 * the lamps and moves the grid to their average brightness, animated or not. When the user drags
 * vertically, the grid turns the touch position into a brightness from 0 to 1 and passes it with
 * the cell colour to a listener. The picker builds a neutral LightState from that value and sends
 * one copy per lamp, each keeping that lamp's own hue.
 */
package lighting.lumio.ui.widget.picker

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import lighting.lumio.manager.Lamp
import lighting.lumio.manager.LightState
import lighting.lumio.ui.widget.picker.ColorSelector.Matrix
import lighting.lumio.ui.widget.picker.ColorSelector.ColorGrid
import lighting.lumio.ui.widget.picker.ColorSelector.ListMatrix
import lighting.lumio.ui.widget.picker.ColorSelector.Position

class BriColorPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : ColorSelector(context, attrs, defStyle, BriColorGrid(context)), ColorPicker {

    private var state: LightState? = null

    private var changeListener: ((Int, List<Pair<Lamp, LightState>>) -> Unit)? = null

    override fun setChangeListener(listener: ((Int, List<Pair<Lamp, LightState>>) -> Unit)?) {
        changeListener = listener
    }
    private var lights: List<Lamp> = emptyList()

    init {
        (colorGrid as BriColorGrid).setValueListener { color: Int, value: Float ->
            val state = LightState(true, value, saturation = 0.0f, temperature = 6500.0f, rgb = color)
            // Skips the callback when the new state equals the last one, so repeated cell updates
            // at the same value are sent once.
            if (state != this.state && changeListener != null) {
                // Each lamp keeps its own hue; only brightness, saturation, temperature and rgb
                // come from the grid.
                changeListener?.invoke(color, lights.map { it to state.copy(hue = it.state.hue) })
            }
            this.state = state
        }
    }

    override fun setLights(lights: List<Lamp>, animated: Boolean) {
        this.lights = lights
        setStates(lights.map { it.state }, animated)
    }

    override fun setStates(states: List<LightState>, animated: Boolean) {
        if (colorGrid !is BriColorGrid) {
            return
        }

        // With no states the grid is centred at 0.5; otherwise, for brightness levels 0.2 and 0.6,
        // it moves to 0.4.
        val avgBrightness = if (states.isEmpty()) {
            0.5f
        } else {
            states.map { it.brightnessLevel() }.average().toFloat()
        }
        if (animated) {
            (colorGrid as BriColorGrid).animateTo(avgBrightness)
        } else {
            (colorGrid as BriColorGrid).moveTo(avgBrightness)
        }
    }

    class BriColorGrid(context: Context) : ColorSelector.ColorGrid(context) {
        private var valueListener: ((Int, Float) -> Unit)? = null

        fun setValueListener(listener: ((Int, Float) -> Unit)?) {
            this.valueListener = listener
        }

        override val matrix: Matrix = COLOR_MATRIX

        override fun onCellUpdate(interval: Int, color: Int, column: Int, row: Int, interpolationX: Float, interpolationY: Float) {
            // Only changes made by touch are passed on.
            if (interval != 1) {
                return
            }
            // Brightness grows towards the top of the grid
            val y = (interpolationY + row * cellSize - cellSize / 2)
            val value = 1f - y / rowRange

            valueListener?.invoke(color, clamp01(value))
        }

        // Only vertical movement is allowed
        override fun wrapDelta(to: Position, from: Position): Position {
            // Horizontal movement is dropped by returning a zero x delta.
            return Position(0f, to.y - from.y)
        }

        fun moveTo(brightness: Float) {
            setPosition(positionOf(brightness))
        }

        fun animateTo(brightness: Float) {
            smoothCenter(positionOf(brightness))
        }

        fun positionOf(brightness: Float): Position {
            // Keeps the current column and sets y to brightness × rowRange.
            return Position(position.x, brightness * rowRange)
        }

        companion object {
            // Single column of grey shades from white to black
            val COLOR_MATRIX: Matrix by lazy {
                // For it = 0 the value is 255 (white); for it = 8 it is 127.5, truncated to 127;
                // for it = 16 it is 0 (black).
                val range = (0..16)
                val values = range.map { 255 - (it * (1f / 16f) * 255 ) }
                        .map(Float::toInt)
                        .map { Math.min(255, it) }
                        .map { Color.rgb(it, it, it) }
                // The 17 shades are passed with 1 and 17 as the matrix dimensions.
                ListMatrix(values, 1, 17)
            }
        }
    }
}
