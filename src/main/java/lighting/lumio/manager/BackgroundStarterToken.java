package lighting.lumio.manager;

/**
 * Its lookup result is cast to UserPropertiesCollector before collectUserProperties is called.
 */
public final class BackgroundStarterToken extends com.github.salomonbrys.kodein.TypeReference<UserPropertiesCollector> {
}
