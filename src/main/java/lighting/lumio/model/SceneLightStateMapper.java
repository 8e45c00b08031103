/*
 * A shared one-argument Kotlin function that maps a JSON element to a SceneLightState built from
 * that element as a JSON object.
 */
package lighting.lumio.model;

final class SceneLightStateMapper extends kotlin.jvm.internal.Lambda<SceneLightState> implements kotlin.jvm.functions.Function1<com.google.gson.JsonElement,SceneLightState> {
    public static final SceneLightStateMapper INSTANCE = new SceneLightStateMapper();

    SceneLightStateMapper() {
        super(1);
    }

    @Override
    public final SceneLightState invoke(com.google.gson.JsonElement it) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(it, "it");
        // An element that is not a JSON object, such as an array or a primitive, throws
        // ClassCastException here.
        return new SceneLightState((com.google.gson.JsonObject)it);
    }
}
