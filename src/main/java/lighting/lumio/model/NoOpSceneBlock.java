/*
 * Shared single-instance scene block that only checks its receiver is non-null and leaves the
 * scene JSON unchanged; Scene uses it as the default block.
 */
package lighting.lumio.model;

final class NoOpSceneBlock extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final NoOpSceneBlock INSTANCE = new NoOpSceneBlock();

    NoOpSceneBlock() {
        super(1);
    }

    /**
     * The argument is cast to JsonObject, so any other type raises ClassCastException; the call
     * always returns Unit.
     */
    @Override
    public Object invoke(Object receiver) {
        apply((com.google.gson.JsonObject) receiver);
        return kotlin.Unit.INSTANCE;
    }

    public final void apply(com.google.gson.JsonObject receiver) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
    }
}
