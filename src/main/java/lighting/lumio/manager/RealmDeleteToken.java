package lighting.lumio.manager;

/**
 * Supplies the io.realm.m handed to io.realm.i.c in the recovery path.
 */
public final class RealmDeleteToken extends com.github.salomonbrys.kodein.TypeReference<io.realm.RealmConfiguration> {
}
