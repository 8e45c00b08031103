package lighting.lumio.ui.widget.picker

import lighting.lumio.manager.LightState
import lighting.lumio.manager.Lamp

/**
 * Lets callers push a light state or a lamp, with or without animation.
 */
interface ColorPicker {
    fun applyState(state: LightState, animate: Boolean)
    fun applyLight(light: Lamp, animate: Boolean)
}
