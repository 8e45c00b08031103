/*
 * Reads a scene's uid, name, group uid and light states from its JSON data, and builds that JSON
 * for new scenes. Scene(data) reads an existing object, while create and SceneBuilder write the
 * fields into a JsonObject and then let a block adjust it.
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
import kotlin.jvm.internal.Intrinsics;
import lighting.lumio.util.JsonExtensionsKt;

public final class Scene extends JsonBase implements HasUid {
    private final String uid;
    private final List<SceneLightState> states;
    private final String name;
    private final String groupUid;

    @Override
    public String getUid() {
        return uid;
    }

    /**
     * uid, name and groupUid are read once here through the JsonBase string getter; later changes
     * to data are not reflected in these fields.
     */
    public Scene(JsonObject data) {
        super(data, null);
        Intrinsics.checkParameterIsNotNull(data, "data");
        uid = getString("uid");
        name = getString("name");
        groupUid = getString("groupUid");
        // A missing states list becomes an empty list, so getters never see null states; each
        // entry is mapped through SceneLightStateMapper.
        List<SceneLightState> states = getList("states", SceneLightStateMapper.INSTANCE);
        this.states = states == null ? CollectionsKt.<SceneLightState>emptyList() : states;
    }

    /**
     * A scene's JSON with the default no-op block.
     */
    public static JsonObject create(String uid, String name, String groupUid, List<JsonObject> states) {
        return Companion.create(uid, name, groupUid, states, NoOpSceneBlock.INSTANCE);
    }

    public static final SceneBuilder Companion = new SceneBuilder(null);

    public static final class SceneBuilder {
        private SceneBuilder() {
            super();
        }

        public SceneBuilder(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * When bit 0x10 of flags is set, the given block is replaced by NoOpSceneBlock; every
         * other argument is passed to create unchanged.
         */
        public static
        JsonObject
        createDefault(SceneBuilder that, String uid, String name, String groupUid, List states, Function1 block, int flags, Object stubFlag) {
            return that.create(
                    uid,
                    name,
                    groupUid,
                    states,
                    (flags & 0x10) != 0? (Function1) NoOpSceneBlock.INSTANCE : block
            );
        }

        /**
         * Requires all five arguments to be non-null and always starts from a fresh JsonObject, so
         * the result shares no fields with any earlier scene.
         */
        public final JsonObject create(final String uid,
                                           final String name,
                                           final String groupUid,
                                           final List<JsonObject> states,
                                           final Function1<? super JsonObject, Unit> block) {
            Intrinsics.checkParameterIsNotNull(uid, "uid");
            Intrinsics.checkParameterIsNotNull(name, "name");
            Intrinsics.checkParameterIsNotNull(groupUid, "groupUid");
            Intrinsics.checkParameterIsNotNull(states, "states");
            Intrinsics.checkParameterIsNotNull(block, "block");
            return this.populate(new JsonObject(), uid, name, groupUid, states, block);
        }

        /**
         * Writes into the caller's raw object and returns that same object; addProperty replaces
         * any existing uid, name or groupUid. Unlike create, states may be null here.
         */
        public final JsonObject populate(final JsonObject raw,
                                              final String uid,
                                              final String name,
                                              final String groupUid,
                                              final List<JsonObject> states,
                                              final Function1<? super JsonObject, Unit> block) {
            Intrinsics.checkParameterIsNotNull(raw, "raw");
            Intrinsics.checkParameterIsNotNull(uid, "uid");
            Intrinsics.checkParameterIsNotNull(name, "name");
            Intrinsics.checkParameterIsNotNull(groupUid, "groupUid");
            Intrinsics.checkParameterIsNotNull(block, "block");
            raw.addProperty("uid", uid);
            raw.addProperty("name", name);
            raw.addProperty("groupUid", groupUid);
            JsonArray array;
            // The states are copied into a new JsonArray in list order; a null list passes null on
            // to putJsonElement.
            if (states != null) {
                array = new JsonArray(states.size());
                for (JsonElement element : states) {
                    array.add(element);
                }
            } else {
                array = null;
            }
            JsonExtensionsKt.putJsonElement(raw, "states", array, true);
            // The block runs after every field has been written, so it can overwrite or add
            // properties and its changes win.
            block.invoke(raw);
            return raw;
        }
    }
}
