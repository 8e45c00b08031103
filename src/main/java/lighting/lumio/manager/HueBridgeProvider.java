package lighting.lumio.manager;

import android.content.Context;
import lighting.lumio.manager.hue.HueBridgeManager;

final class HueBridgeProvider extends a.e.b.l implements a.e.a.b_2<com.b.c.a.b.f_2, HueBridgeManager> {
    public static final HueBridgeProvider INSTANCE = new HueBridgeProvider();

    HueBridgeProvider() {
        super(1);
    }

    /**
     * Each call builds a new HueBridgeManager around the Application looked up through
     * BridgeApplicationToken.
     */
    @Override
    public final HueBridgeManager a(com.b.c.a.b.f_2 receiver) {
        a.e.b.k.b(receiver, "$receiver");
        return new HueBridgeManager((Context) ((com.b.c.a.f_2) receiver).a().a((com.b.c.a.r) new BridgeApplicationToken(), null));
    }
}
