package lighting.lumio.manager;

/**
 * Opens the RealmConfiguration binding in configure and is paired with SeedConfigurationToken.
 */
public final class RealmConfigurationToken extends com.github.salomonbrys.kodein.TypeReference<io.realm.RealmConfiguration> {
}
