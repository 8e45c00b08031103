package lighting.lumio.manager;

final class RealmProvider extends a.e.b.l implements a.e.a.b_2<com.b.c.a.b.f_2, io.realm.i> {
    public static final RealmProvider INSTANCE = new RealmProvider();

    RealmProvider() {
        super(1);
    }

    @Override
    public final io.realm.i a(com.b.c.a.b.f_2 receiver) {
        a.e.b.k.b(receiver, "$receiver");
        // If the first attempt throws any RuntimeException, the error is logged, io.realm.i.c runs
        // on a freshly looked-up configuration, and one retry follows. A second failure is not
        // caught.
        try {
            return io.realm.i.b((io.realm.m) ((com.b.c.a.f_2) receiver).a().a((com.b.c.a.r) new RealmConfigurationLookupToken(), null));
        } catch (RuntimeException e) {
            f.a.a_2.b((Throwable) e, "Could not instantiate realm. Delete realm.");
            io.realm.i.c((io.realm.m) ((com.b.c.a.f_2) receiver).a().a((com.b.c.a.r) new RealmDeleteToken(), null));
            f.a.a_2.d("Realm was successfully deleted.");
            return io.realm.i.b((io.realm.m) ((com.b.c.a.f_2) receiver).a().a((com.b.c.a.r) new RealmRecreateToken(), null));
        }
    }
}
