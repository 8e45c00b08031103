package lighting.lumio.manager;

import lighting.lumio.manager.hue.api.AsyncHueServiceFactory;

final class HueApiProvider extends a.e.b.l implements a.e.a.b_2<com.b.c.a.b.f_2, AsyncHueServiceFactory> {
    public static final HueApiProvider INSTANCE = new HueApiProvider();

    HueApiProvider() {
        super(1);
    }

    /**
     * Each call wraps the c.v client looked up through HueApiClientToken in a new
     * AsyncHueServiceFactory.
     */
    @Override
    public final AsyncHueServiceFactory a(com.b.c.a.b.f_2 receiver) {
        a.e.b.k.b(receiver, "$receiver");
        return new AsyncHueServiceFactory((c.v) ((com.b.c.a.f_2) receiver).a().a((com.b.c.a.r) new HueApiClientToken(), null));
    }
}
