package lighting.lumio.manager;

import android.app.Application;

/**
 * Its lookup result is cast to Context for the UserPropertiesCollector constructor.
 */
public final class BackgroundApplicationToken extends com.github.salomonbrys.kodein.TypeReference<Application> {
}
