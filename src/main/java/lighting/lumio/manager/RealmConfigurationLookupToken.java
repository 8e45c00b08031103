package lighting.lumio.manager;

/**
 * Its lookup result is the RealmConfiguration of the first open attempt.
 */
public final class RealmConfigurationLookupToken extends com.github.salomonbrys.kodein.TypeReference<io.realm.RealmConfiguration> {
}
