/*
 * Opens the UserPropertiesCollector binding in configure and is paired with SeedBackgroundToken.
 */
package lighting.lumio.manager;

public final class BackgroundManagerToken extends com.github.salomonbrys.kodein.TypeReference<UserPropertiesCollector> {
}
