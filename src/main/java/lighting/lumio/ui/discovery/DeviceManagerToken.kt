package lighting.lumio.ui.discovery

import com.b.c.a.p
import lighting.lumio.manager.DeviceManager

/**
 * Carries the DeviceManager type argument used to resolve deviceManager in AddDeviceDialog.
 */
class DeviceManagerToken : p<DeviceManager>()
