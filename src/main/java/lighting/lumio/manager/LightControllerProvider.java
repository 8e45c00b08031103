package lighting.lumio.manager;

import android.content.Context;
import lighting.lumio.model.LightRepository;

final class LightControllerProvider extends a.e.b.l implements a.e.a.b_2<com.b.c.a.b.f_2, LightRepository> {
    public static final LightControllerProvider INSTANCE = new LightControllerProvider();

    LightControllerProvider() {
        super(1);
    }

    @Override
    public final LightRepository a(com.b.c.a.b.f_2 receiver) {
        a.e.b.k.b(receiver, "$receiver");
        // The realm is opened through io.realm.d_2 with its own configuration lookup, so
        // RealmProvider's delete-and-retry recovery does not cover it.
        io.realm.d_2 realm = io.realm.d_2.b((io.realm.m) ((com.b.c.a.f_2) receiver).a().a((com.b.c.a.r) new RealmInstanceLookupToken(), null));
        // The context and the c.v client come from separate tokens, and the realm is set last,
        // just before build.
        LightRepository.Builder builder = LightRepository.Companion.builder((Context) ((com.b.c.a.f_2) receiver).a().a((com.b.c.a.r) new ControllerApplicationToken(), null))
                .setClient((c.v) ((com.b.c.a.f_2) receiver).a().a((com.b.c.a.r) new HueClientToken(), null));
        a.e.b.k.a(realm, "realm");
        return builder.setRealm(realm).build();
    }
}
