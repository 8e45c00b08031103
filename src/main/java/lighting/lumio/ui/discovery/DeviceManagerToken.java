package lighting.lumio.ui.discovery;

import com.github.salomonbrys.kodein.TypeReference;

import lighting.lumio.manager.DeviceManager;

/**
 * As a subclass, this fixes the DeviceManager type argument, so it stays available at runtime when
 * passed to Instance.
 * Carries the DeviceManager type argument used to resolve deviceManager in AddDeviceDialog.
 */
public final class DeviceManagerToken extends TypeReference<DeviceManager> {
}
