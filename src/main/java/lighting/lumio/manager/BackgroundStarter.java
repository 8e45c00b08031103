package lighting.lumio.manager;

final class BackgroundStarter extends a.e.b.l implements a.e.a.b_2 {
    public static final BackgroundStarter INSTANCE = new BackgroundStarter();

    BackgroundStarter() {
        super(1);
    }

    @Override
    public Object a(Object o) {
        start((com.b.c.a.d_2) o);
        return a.l.a;
    }

    /**
     * Looks up the UserPropertiesCollector through BackgroundStarterToken and calls
     * collectUserProperties. The cast in a(Object) is unchecked.
     */
    public final void start(com.b.c.a.d_2 receiver) {
        a.e.b.k.b(receiver, "$receiver");
        ((UserPropertiesCollector) ((com.b.c.a.f_2) receiver).a().a((com.b.c.a.r) new BackgroundStarterToken(), null)).collectUserProperties();
    }
}
