package lighting.lumio.manager;

import android.app.Application;

/**
 * Its lookup result is passed as the Context to the UserPropertiesCollector constructor.
 */
public final class BackgroundApplicationToken extends com.github.salomonbrys.kodein.TypeReference<Application> {
}
