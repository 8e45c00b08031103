/*
 * Wraps a JSON object holding two boolean flags, "reachable" and "authorized", and builds such
 * objects. The companion's build writes both flags into a fresh JsonObject and then hands it to a
 * block that may add or replace properties. create and build$default supply the no-op StatusBlock
 * as that block. The constructor passes the JSON to JsonBase, which keeps its own deep copy, and
 * then reads each flag back from that copy.
 */
package lighting.lumio.model;

import com.google.gson.JsonObject;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DeviceStatus extends JsonBase {

    public static final Companion Companion = new Companion(null);

    private final boolean reachable;
    private final boolean authorized;

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Bit 4 of mask marks the third argument as omitted, so the no-op StatusBlock is used; the
         * two flags always come from the caller.
         */
        public static JsonObject build$default(Companion companion, boolean reachable, boolean authorized, Function1 block, int mask, Object marker) {
            return companion.build(reachable, authorized, (mask & 4) != 0 ? (Function1) StatusBlock.INSTANCE : block);
        }

        public final JsonObject build(boolean reachable, boolean authorized, Function1<? super JsonObject, Unit> block) {
            Intrinsics.checkParameterIsNotNull(block, "block");

            JsonObject json = new JsonObject();
            json.addProperty("reachable", Boolean.valueOf(reachable));
            json.addProperty("authorized", Boolean.valueOf(authorized));
            block.invoke(json);

            return json;
        }

    }

    /**
     * The JSON of a bridge state with only the two flags.
     */
    public static JsonObject create(boolean reachable, boolean authorized) {
        return Companion.build(reachable, authorized, StatusBlock.INSTANCE);
    }

    public DeviceStatus(JsonObject data) {
        super(data, null);

        Intrinsics.checkParameterIsNotNull(data, "data");

        Boolean reachableValue = getBoolean("reachable");

        // A missing key gives null from getBoolean, which becomes false here, so an empty JSON
        // object yields both flags false.
        this.reachable = reachableValue != null ? reachableValue.booleanValue() : false;

        Boolean authorizedValue = getBoolean("authorized");
        this.authorized = authorizedValue != null ? authorizedValue.booleanValue() : false;
    }

}
