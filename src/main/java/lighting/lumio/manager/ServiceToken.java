package lighting.lumio.manager;

import lighting.lumio.service.MoodTagStore;

/**
 * Opens the MoodTagStore binding in configure and is paired with SeedServiceToken.
 */
public final class ServiceToken extends com.b.c.a.p<MoodTagStore> {
}
