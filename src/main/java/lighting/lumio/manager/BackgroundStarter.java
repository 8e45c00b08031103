/*
 * Starts user-property collection once the Kodein container is ready, because configure registers
 * INSTANCE through onReady after all bindings are declared.
 */
package lighting.lumio.manager;

final class BackgroundStarter extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final BackgroundStarter INSTANCE = new BackgroundStarter();

    BackgroundStarter() {
        super(1);
    }

    @Override
    public Object invoke(Object kodein) {
        // invoke only adapts the untyped Function1 call to start.
        start((com.github.salomonbrys.kodein.Kodein) kodein);
        // Unit is returned because the Kotlin Function1 contract needs a value.
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Looks up the UserPropertiesCollector through BackgroundStarterToken and calls
     * collectUserProperties. The cast in invoke(Object) is unchecked.
     */
    public final void start(com.github.salomonbrys.kodein.Kodein receiver) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        receiver.getKodein().Instance(new BackgroundStarterToken(), null).collectUserProperties();
    }
}
