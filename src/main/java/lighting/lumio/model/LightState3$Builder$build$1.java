package lighting.lumio.model;

import com.google.gson.JsonObject;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Default block for LightState3.Builder: leaves the JSON object unchanged.
final class LightState3$Builder$build$1 extends Lambda implements Function1 {
    /**
     * A single shared instance, which keeps no state.
     */
    public static final LightState3$Builder$build$1 INSTANCE = new LightState3$Builder$build$1();

    /**
     * This generic entry casts to the JSON object type, so any other argument throws
     * ClassCastException.
     */
    @Override
    public Object invoke(Object receiver) {
        a((JsonObject) receiver);
        return Unit.INSTANCE;
    }

    LightState3$Builder$build$1() {
        super(1);
    }

    public final void a(JsonObject receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
    }
}
