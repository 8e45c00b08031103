package lighting.lumio.manager;

import android.content.Context;

final class BackgroundManagerProvider extends a.e.b.l implements a.e.a.b_2<com.b.c.a.b.f_2, UserPropertiesCollector> {
    public static final BackgroundManagerProvider INSTANCE = new BackgroundManagerProvider();

    BackgroundManagerProvider() {
        super(1);
    }

    /**
     * Each call builds a new UserPropertiesCollector around the Application looked up through
     * BackgroundApplicationToken.
     */
    @Override
    public final UserPropertiesCollector a(com.b.c.a.b.f_2 receiver) {
        a.e.b.k.b(receiver, "$receiver");
        return new UserPropertiesCollector((Context) ((com.b.c.a.f_2) receiver).a().a((com.b.c.a.r) new BackgroundApplicationToken(), null));
    }
}
