package lighting.lumio.manager;

/**
 * Supplies the RealmConfiguration handed to Realm.deleteRealm in the recovery path.
 */
public final class RealmDeleteToken extends com.github.salomonbrys.kodein.TypeReference<io.realm.RealmConfiguration> {
}
