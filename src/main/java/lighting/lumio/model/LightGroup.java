/*
 * Reads a light group (uid, name and member light uids) from its JSON object, and builds such
 * objects through the companion. create starts from an empty JsonObject. populate writes the same
 * keys the constructor reads, then hands the object to a caller block for further changes.
 */
package lighting.lumio.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.List;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

public final class LightGroup extends JsonBase implements HasUid {

    public static final Companion Companion = new Companion(null);
    /**
     * Field initialisers run after super(data, null), so these getters already read the stored
     * JSON.
     */
    private final String uid = getString("uid");
    private final String name = getString("name");
    private final List<String> lightUids;

    public LightGroup(JsonObject data) {
        super(data, null);
        List<String> uids = getList("lightUids", LightToUid.INSTANCE);
        // A missing lightUids entry gives an empty list, so this field is never null.
        lightUids = uids == null ? CollectionsKt.<String>emptyList() : uids;
    }

    @Override
    public String getUid() {
        return uid;
    }

    /**
     * Maps one element of the lightUids array to its string, using a single shared instance.
     */
    static final class LightToUid extends Lambda<String> implements Function1<JsonElement, String> {
        public static final LightToUid INSTANCE = new LightToUid();

        LightToUid() {
            super(1);
        }

        @Override
        public final String invoke(JsonElement it) {
            return it.getAsString();
        }
    }

    /**
     * A group's JSON with the default no-op block.
     */
    public static JsonObject create(String uid, String name, List<String> lightUids) {
        // Mask 8 sets the bit for the fourth parameter, so create$default swaps in the no-op
        // block.
        return Companion.create$default(Companion, uid, name, lightUids, null, 8, null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public static JsonObject create$default(Companion companion, String uid, String name, List lightUids, Function1 block, int mask, Object marker) {
            // Only the block can be defaulted; uid, name and lightUids are always taken from the
            // arguments.
            if ((mask & 8) != 0) {
                block = NoOpBlock.INSTANCE;
            }
            return companion.create(uid, name, lightUids, block);
        }

        public final JsonObject create(String uid, String name, List<String> lightUids, Function1<? super JsonObject, Unit> block) {
            return populate(new JsonObject(), uid, name, lightUids, block);
        }

        public final JsonObject populate(JsonObject raw, String uid, String name, List<String> lightUids, Function1<? super JsonObject, Unit> block) {
            raw.addProperty("uid", uid);
            raw.addProperty("name", name);

            // Sized to the list up front; uids are added in list order, with duplicates kept.
            JsonArray list = new JsonArray(lightUids.size());

            for (String lightUid : lightUids) {
                list.add(lightUid);
            }
            raw.add("lightUids", list);
            // The block runs last, so it can add keys or replace the three just written. populate
            // changes and returns the same raw object.
            block.invoke(raw);
            return raw;
        }

        /**
         * Default block that leaves the object unchanged.
         */
        static final class NoOpBlock extends Lambda<Unit> implements Function1<JsonObject, Unit> {
            public static final NoOpBlock INSTANCE = new NoOpBlock();

            NoOpBlock() {
                super(1);
            }

            @Override
            public final Unit invoke(JsonObject receiver) {
                return Unit.INSTANCE;
            }
        }
    }
}
