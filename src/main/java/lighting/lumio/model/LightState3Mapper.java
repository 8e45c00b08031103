package lighting.lumio.model;

final class LightState3Mapper extends a.e.b.l implements a.e.a.b_2<com.google.a.l,LightState3> {
    public static final LightState3Mapper INSTANCE = new LightState3Mapper();

    LightState3Mapper() {
        super(1);
    }

    /**
     * Reads one element of a scene's states array. A non-object element fails the cast with
     * ClassCastException.
     */
    @Override
    public final LightState3 a(com.google.a.l it) {
        a.e.b.k.b(it, "it");
        return new LightState3((com.google.a.o)it);
    }
}
