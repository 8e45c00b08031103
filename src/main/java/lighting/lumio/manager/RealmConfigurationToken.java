package lighting.lumio.manager;

/**
 * Opens the io.realm.m binding in configure and is paired with SeedConfigurationToken.
 */
public final class RealmConfigurationToken extends com.b.c.a.p<io.realm.m> {
}
