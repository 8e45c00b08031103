package lighting.lumio.model;

final class LightState3Mapper extends kotlin.jvm.internal.Lambda<LightState3> implements kotlin.jvm.functions.Function1<com.google.gson.JsonElement,LightState3> {
    public static final LightState3Mapper INSTANCE = new LightState3Mapper();

    LightState3Mapper() {
        super(1);
    }

    /**
     * Reads one element of a scene's states array. A non-object element fails the cast with
     * ClassCastException.
     */
    @Override
    public final LightState3 invoke(com.google.gson.JsonElement it) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(it, "it");
        return new LightState3((com.google.gson.JsonObject)it);
    }
}
