/*
 * Provides the default block for SceneLightState.Builder as a single shared Function1. invoke
 * casts its argument to JsonObject, runs apply, which only checks for null, and returns Unit.
 */
package lighting.lumio.model;

import com.google.gson.JsonObject;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Default block for SceneLightState.Builder: leaves the JSON object unchanged.
final class SceneLightStateBlock extends Lambda implements Function1 {
    public static final SceneLightStateBlock INSTANCE = new SceneLightStateBlock();

    /**
     * An argument that is not a JsonObject fails the cast with a ClassCastException.
     */
    @Override
    public Object invoke(Object receiver) {
        apply((JsonObject) receiver);
        return Unit.INSTANCE;
    }

    SceneLightStateBlock() {
        // Declares an arity of one for the Kotlin Lambda base.
        super(1);
    }

    public final void apply(JsonObject receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
    }
}
