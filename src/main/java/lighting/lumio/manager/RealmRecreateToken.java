package lighting.lumio.manager;

/**
 * Supplies the io.realm.m used for the single retry after recovery.
 */
public final class RealmRecreateToken extends com.b.c.a.p<io.realm.m> {
}
