package lighting.lumio.manager;

import lighting.lumio.service.MoodTagStore;

/**
 * Attached with ServiceProvider; its type argument must match ServiceToken.
 */
public final class SeedServiceToken extends com.b.c.a.p<MoodTagStore> {
}
