package lighting.lumio.model;

import java.util.List;

import lighting.lumio.util.JsonExtensionsKt;

public final class Scene extends JsonBase implements HasUid {
    private final String uid;
    private final List<LightState3> states;
    private final String name;
    private final String groupUid;

    @Override
    public String getUid() {
        return uid;
    }

    /**
     * A missing states entry becomes an empty list.
     */
    public Scene(com.google.a.o data) {
        super(data, null);
        a.e.b.k.b(data, "data");
        uid = getString("uid");
        name = getString("name");
        groupUid = getString("groupUid");
        List<LightState3> states = getList("states", LightState3Mapper.INSTANCE);
        this.states = states == null ? a.a.g_2.a() : states;
    }

    public static final SceneBuilder Companion = new SceneBuilder(null);

    public static final class SceneBuilder {
        private SceneBuilder() {
            super();
        }

        public SceneBuilder(a.e.b.g_2 $constructor_marker) {
            this();
        }

        /**
         * Bit 0x10 of flags replaces block with NoOpSceneBlock. Other bits and stubFlag do not
         * affect the call.
         */
        public static
        com.google.a.o
        createDefault(SceneBuilder that, String uid, String name, String groupUid, List states, a.e.a.b_2 block, int flags, Object stubFlag) {
            return that.create(
                    uid,
                    name,
                    groupUid,
                    states,
                    (flags & 0x10) != 0? (a.e.a.b_2) NoOpSceneBlock.INSTANCE : block
            );
        }

        /**
         * Builds a fresh object. Unlike populate, states must not be null here.
         */
        public final com.google.a.o create(final String uid,
                                           final String name,
                                           final String groupUid,
                                           final List<com.google.a.o> states,
                                           final a.e.a.b_2<? super com.google.a.o, a.l> block) {
            a.e.b.k.b(uid, "uid");
            a.e.b.k.b(name, "name");
            a.e.b.k.b(groupUid, "groupUid");
            a.e.b.k.b(states, "states");
            a.e.b.k.b(block, "block");
            return this.populate(new com.google.a.o(), uid, name, groupUid, states, block);
        }

        /**
         * Writes the fields into raw and returns that same object.
         */
        public final com.google.a.o populate(final com.google.a.o raw,
                                              final String uid,
                                              final String name,
                                              final String groupUid,
                                              final List<com.google.a.o> states,
                                              final a.e.a.b_2<? super com.google.a.o, a.l> block) {
            a.e.b.k.b(raw, "raw");
            a.e.b.k.b(uid, "uid");
            a.e.b.k.b(name, "name");
            a.e.b.k.b(groupUid, "groupUid");
            a.e.b.k.b(block, "block");
            raw.a("uid", uid);
            raw.a("name", name);
            raw.a("groupUid", groupUid);
            com.google.a.i array;
            // States are added in list order. A null list passes null to putJsonElement instead of
            // an empty array.
            if (states != null) {
                array = new com.google.a.i(states.size());
                for (com.google.a.l element : states) {
                    array.a(element);
                }
            } else {
                array = null;
            }
            JsonExtensionsKt.putJsonElement(raw, "states", array, true);
            // block runs last, so it can change or add any field written above.
            block.a(raw);
            return raw;
        }
    }
}
