package lighting.lumio.manager;

import android.content.Context;

final class RealmBinding extends a.e.b.l implements a.e.a.b_2<com.b.c.a.b.f_2, io.realm.m> {
    public static final RealmBinding INSTANCE = new RealmBinding();

    RealmBinding() {
        super(1);
    }

    /**
     * Builds a new configuration on every call, using the Application looked up through
     * RealmApplicationToken.
     */
    @Override
    public final io.realm.m a(com.b.c.a.b.f_2 receiver) {
        a.e.b.k.b(receiver, "$receiver");
        // This runs on every call, before the builder is used.
        io.realm.i.a((Context) ((com.b.c.a.f_2) receiver).a().a((com.b.c.a.r) new RealmApplicationToken(), null));
        SceneTemplateMigration migration = new SceneTemplateMigration();
        // Schema version 30; the same migration object also seeds the initial data.
        return new io.realm.m.a_2().a(30L).a((io.realm.aa) migration).a((io.realm.i.a_2) new RealmSeedCallback(migration)).a();
    }
}
