package lighting.lumio.manager;

import android.app.Application;

/**
 * Its lookup result is passed as the Context when the LightRepository builder is created.
 */
public final class ControllerApplicationToken extends com.github.salomonbrys.kodein.TypeReference<Application> {
}
