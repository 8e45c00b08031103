/*
 * Stateless no-op function used as the default block of DeviceStatus building: invoke casts its
 * argument to JsonObject, checks it is non-null, changes nothing and returns Unit.
 */
package lighting.lumio.model;

import com.google.gson.JsonObject;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class StatusBlock extends Lambda implements Function1 {

    public static final StatusBlock INSTANCE = new StatusBlock();

    @Override
    public Object invoke(Object object) {
        apply((JsonObject) object);
        return Unit.INSTANCE;
    }

    StatusBlock() {
        super(1);
    }

    public final void apply(JsonObject receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
    }

}
