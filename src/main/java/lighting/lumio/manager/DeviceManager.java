package lighting.lumio.manager;

import android.content.Context;

/**
 * The name the screens, tiles and TV give the {@link LightingManager}: one class serves both names.
 */
public final class DeviceManager extends LightingManager {
    public DeviceManager(Context context) {
        super(context);
    }
}
