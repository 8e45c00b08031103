package lighting.lumio.ui.discovery;

import com.b.c.a.p;

import lighting.lumio.manager.DeviceManager;

/**
 * As a subclass, this fixes the DeviceManager type argument, so it stays available at runtime when
 * passed to l.a.
 */
public final class DeviceManagerToken extends p<DeviceManager> {
}
