package lighting.lumio.ui.light

import com.b.c.a.p
import lighting.lumio.manager.DeviceManager

/**
 * Fixes the type argument to DeviceManager; an instance is passed to the deviceManager delegate.
 */
class DeviceManagerToken : p<DeviceManager>()
