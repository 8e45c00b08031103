package lighting.lumio.manager;

/**
 * Supplies the RealmConfiguration used for the single retry after recovery.
 */
public final class RealmRecreateToken extends com.github.salomonbrys.kodein.TypeReference<io.realm.RealmConfiguration> {
}
