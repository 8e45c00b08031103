package lighting.lumio.manager;

import lighting.lumio.service.MoodTagStore;

final class ServiceProvider extends a.e.b.l implements a.e.a.b_2<com.b.c.a.b.f_2, MoodTagStore> {
    public static final ServiceProvider INSTANCE = new ServiceProvider();

    ServiceProvider() {
        super(1);
    }

    /**
     * Returns a new MoodTagStore on every call, and no lookups are made through the receiver.
     */
    @Override
    public final MoodTagStore a(com.b.c.a.b.f_2 receiver) {
        a.e.b.k.b(receiver, "$receiver");
        return new MoodTagStore();
    }
}
