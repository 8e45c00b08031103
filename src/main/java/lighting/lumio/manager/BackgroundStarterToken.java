package lighting.lumio.manager;

/**
 * Its lookup result is the UserPropertiesCollector whose collectUserProperties is called.
 */
public final class BackgroundStarterToken extends com.github.salomonbrys.kodein.TypeReference<UserPropertiesCollector> {
}
