/*
 * Shows a grid of white-temperature shades and turns picks on it into light states for a set of
 * lamps. setLights stores the lamps and passes their states to setStates, which averages them into
 * one temperature and saturation and moves the grid to the matching point, animated or not. When
 * the grid reports a cell, TempColorGrid interpolates a temperature and derives a saturation from
 * the cell and offsets, and the picker wraps them in a LightState applied to every stored lamp.
 * The grid's colors come from a lazily built matrix of each shade blended toward white and black.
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

class TempColorPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ColorSelector(context, attrs, defStyle, TempColorGrid(context)), ColorPicker {

    /**
     * Last state built from a grid update; null until the first one, so the first update is always
     * reported.
     */
    private var state: LightState? = null

    init {
        (colorGrid as TempColorGrid).setChangeListener { color, temperature, saturation ->
            val newState = LightState(
                on = true,
                temperature = temperature,
                brightness = saturation
            )
            // only report actual changes
            if (state != newState) {
                // Every stored lamp gets the same state; before setLights is called the list is
                // empty.
                changeListener?.invoke(color, lights.map { it to newState })
            }
            // Stored even when unchanged, so the next comparison is against the latest grid value.
            state = newState
        }
    }

    private var lights: List<Lamp> = emptyList()
    private var changeListener: ((Int, List<Pair<Lamp, LightState>>) -> Unit)? = null

    override fun setChangeListener(listener: ((Int, List<Pair<Lamp, LightState>>) -> Unit)?) {
        changeListener = listener
    }

    override fun setLights(lights: List<Lamp>, animate: Boolean) {
        this.lights = lights
        val states = lights.map { it.state }
        this.setStates(states, animate)
    }

    override fun setStates(states: List<LightState>, animate: Boolean) {
        // Silently does nothing if the grid is not a TempColorGrid.
        val grid = colorGrid as? TempColorGrid ?: return

        // With no states the grid goes to the middle entry of temperatures (index 5 of 10, 4500)
        // at saturation 0.5.
        val temps = if (states.isEmpty()) {
            // default / fallback
            val temperature = TempColorGrid.temperatures[TempColorGrid.temperatures.size / 2]
            val saturation = 0.5f
            Pair(temperature.toFloat(), saturation)
        } else {
            // First components are averaged as temperature and second as saturation; e.g. (3000,
            // 0.2) and (4000, 0.6) give (3500, 0.4).
            val temps = states.map(LightState::toTemperaturePair)
            Pair(temps.map(Pair<Float, Float>::first).average().toFloat(), temps.map(Pair<Float, Float>::second).average().toFloat())
        }

        if (animate) {
            grid.animateTo(temps.first, temps.second)
        } else {
            grid.selectTemperature(temps.first, temps.second)
        }
    }

    private class TempColorGrid(context: Context) : ColorGrid(context) {
        private var changeListener: ((Int, Float, Float) -> Unit)? = null
        override val matrix: Matrix = COLOR_MATRIX

        override fun onCellUpdate(interval: Int, color: Int, col: Int, row: Int, x: Float, y: Float) {
            // Only updates with interval 1 produce a change callback.
            if (interval != 1) return

            val width = cellSize / 2 // half a cell
            val left = x > width
            // At x equal to half a cell w2 is 1 and t is the cell's own temperature; at x 0 or x
            // equal to cellSize w2 is 0.5, an even blend with the left or right neighbour.
            val w2 = ColorGrid.clamp01((if (left) cellSize - x + width else x + width) / cellSize) // weight for the interpolation
            // Adding columns - 1 and taking the remainder steps one column left, so column 0
            // blends with the last column.
            val t2 = expandedTemperatures[(if (left) col + 1 else col + columns - 1) % columns] // neighbour for interpolation, wrapping around
            val t1 = expandedTemperatures[col] // base temperature for interpolation

            // interpolate the temperature with a linear combination
            val t = w2 * t1 + (1 - w2) * t2

            // Vertical offset from the centre of row 0, scaled by rowRange and inverted, so higher
            // on the grid gives a larger s.
            val s = ColorGrid.clamp01(1f - (row * cellSize + y - cellSize / 2) / rowRange)
            changeListener?.invoke(color, t, s)
        }

        fun setChangeListener(listener: ((Int, Float, Float) -> Unit)?) {
            changeListener = listener
        }

        // maps a temperature and saturation to a clamped position on the grid
        fun toGridPoint(temperature: Float, saturation: Float): Position {
            val greaterList = ArrayList<Int>()
            for (index in temperatures.indices) {
                val temp = temperatures[index]
                // Collects indices while entries are at or below the temperature; the list stays
                // in order, so its last entry is the step at or below the target.
                if (!(temp <= temperature)) break
                greaterList.add(index)
            }
            val curIndex = greaterList.lastOrNull() ?: 0
            val nextIndex = curIndex + 1

            // Below the first step or at the last step there is no fraction; e.g. 3200 sits at
            // index 2 (3000) with t1 = 0.4 cellSize toward 3500.
            val t1 = if (temperature < temperatures[0] || curIndex == temperatures.size - 1) 0f else {
                val curTemp = temperatures[curIndex]
                val nextTemp = temperatures[nextIndex]
                cellSize * (temperature - curTemp) / (nextTemp - curTemp)
            }

            // Higher temperature steps give smaller left values, and t1 shifts left within the
            // step.
            val left = (columns - curIndex - 1) * cellSize + measuredWidth / 2 + cellSize / 2 - t1
            val top = saturation * rowRange
            return clampToRange(Position(left, top))
        }


        override fun wrapDelta(to: Position, from: Position): Position =
            super.wrapDelta(to, from)

        fun selectTemperature(temperature: Float, saturation: Float) =
            setPosition(toGridPoint(temperature, saturation))

        fun animateTo(temperature: Float, saturation: Float) =
            smoothCenter(toGridPoint(temperature, saturation))


        companion object {
            val temperatureColors: Array<Int> = arrayOf(
                0xFFFF7C00.toInt(),
                0xFFFF9935.toInt(),
                0xFFFFAA54.toInt(),
                0xFFFFBE7A.toInt(),
                0xFFFFCB94.toInt(),
                0xFFFFD9B3.toInt(),
                0xFFFFE0C5.toInt(),
                0xFFFFEADB.toInt(),
                0xFFFFF1ED.toInt(),
                0xFFFEF8FF.toInt(),
            )

            // the inner values follow in reverse so the columns wrap around
            val expandedColors = arrayOf(*temperatureColors, *temperatureColors.drop(1).dropLast(1).reversed().toTypedArray())

            val temperatures: Array<Int> = arrayOf(2000, 2500, 3000, 3500, 4000, 4500, 5000, 5500, 6000, 6500)
            // Ten steps plus eight reversed inner steps give 18 entries, matching expandedColors
            // index for index.
            val expandedTemperatures: Array<Int> = arrayOf(*temperatures, *temperatures.drop(1).dropLast(1).reversed().toTypedArray())

            val COLOR_MATRIX: Matrix by lazy {
                // Each color contributes 17 entries: 8 white blends, the pure color and 8 black
                // blends.
                val colors = ArrayList<Int>(expandedColors.size * 17)

                for (color in expandedColors) {
                    for (i in 0..7)
                        // Ratios run from 1 down to 1/8 as i goes from 0 to 7.
                        colors += ColorGrid.blendColors(Color.WHITE, color, 1f - i.toFloat() / 8)

                    colors += color

                    for (i in 0..7)
                        // Ratios run from 1/8 up to 1 as i goes from 0 to 7.
                        colors += ColorGrid.blendColors(Color.BLACK, color, (i + 1).toFloat() / 8)
                }

                ListMatrix(colors, expandedColors.size, 17)
            }
        }
    }
}
