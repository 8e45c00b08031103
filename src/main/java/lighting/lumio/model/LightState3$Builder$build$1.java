package lighting.lumio.model;

import a.e.a.b_2;
import a.e.b.k;
import a.l;
import com.google.a.o;

// Default block for LightState3.Builder: leaves the JSON object unchanged.
final class LightState3$Builder$build$1 extends a.e.b.l implements b_2 {
    /**
     * A single shared instance, which keeps no state.
     */
    public static final LightState3$Builder$build$1 INSTANCE = new LightState3$Builder$build$1();

    /**
     * This generic entry casts to the JSON object type, so any other argument throws
     * ClassCastException.
     */
    @Override
    public Object a(Object receiver) {
        a((o) receiver);
        return l.a;
    }

    LightState3$Builder$build$1() {
        super(1);
    }

    public final void a(o receiver) {
        k.b(receiver, "$receiver");
    }
}
