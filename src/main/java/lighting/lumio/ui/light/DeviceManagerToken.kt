// Kodein 4 keeps TypeReference internal to Kotlin callers; the token below subclasses it as the Java token classes do.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package lighting.lumio.ui.light

import com.github.salomonbrys.kodein.TypeReference
import lighting.lumio.manager.DeviceManager

/**
 * Fixes the type argument to DeviceManager; an instance is passed to the deviceManager delegate.
 */
class DeviceManagerToken : TypeReference<DeviceManager>()
