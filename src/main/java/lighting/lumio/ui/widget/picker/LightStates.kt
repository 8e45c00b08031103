package lighting.lumio.ui.widget.picker

import lighting.lumio.manager.LightState

/*
 * LightState is a Java class: these give the pickers its constructor and copy with the named and
 * default arguments they call it with.
 */

internal fun LightState(on: Boolean, brightness: Float? = null, hue: Float? = null, saturation: Float? = null,
                        temperature: Float? = null, rgb: Int? = null, transitionTime: Long? = null) =
        lighting.lumio.manager.LightState(on, brightness, hue, saturation, temperature, null, null, rgb, null, transitionTime, null)

/**
 * A copy with another hue; every other value is kept.
 */
internal fun LightState.copy(hue: Float?): LightState =
        LightState.`copy$default`(this, false, null, hue, null, null, null, null, null, null, null, null, 0x7ff and 4.inv(), null)
