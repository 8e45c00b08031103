package lighting.lumio.manager;

/**
 * Its lookup result is cast to io.realm.m before the first open attempt.
 */
public final class RealmConfigurationLookupToken extends com.b.c.a.p<io.realm.m> {
}
