package lighting.lumio.manager;

/**
 * Its lookup result is cast to RealmConfiguration before the first open attempt.
 */
public final class RealmConfigurationLookupToken extends com.github.salomonbrys.kodein.TypeReference<io.realm.RealmConfiguration> {
}
