package lighting.lumio.manager;

/**
 * Attached with RealmProvider; its type argument must match RealmInstanceToken.
 */
public final class SeedInstanceToken extends com.b.c.a.p<io.realm.i> {
}
