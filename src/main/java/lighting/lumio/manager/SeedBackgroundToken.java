/*
 * Passed with BackgroundManagerProvider to the UserPropertiesCollector singleton binding in
 * configure.
 */
package lighting.lumio.manager;

public final class SeedBackgroundToken extends com.github.salomonbrys.kodein.TypeReference<UserPropertiesCollector> {
}
