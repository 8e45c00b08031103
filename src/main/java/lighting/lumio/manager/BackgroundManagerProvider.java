/*
 * Builds the UserPropertiesCollector for the singleton binding that configure opens with
 * BackgroundManagerToken. It wraps the Application found through BackgroundApplicationToken.
 */
package lighting.lumio.manager;


final class BackgroundManagerProvider extends kotlin.jvm.internal.Lambda<UserPropertiesCollector> implements kotlin.jvm.functions.Function1<com.github.salomonbrys.kodein.bindings.NoArgBindingKodein, UserPropertiesCollector> {
    /**
     * One stateless instance, handed to SingletonBinding in configure.
     */
    public static final BackgroundManagerProvider INSTANCE = new BackgroundManagerProvider();

    BackgroundManagerProvider() {
        super(1);
    }

    @Override
    public final UserPropertiesCollector invoke(com.github.salomonbrys.kodein.bindings.NoArgBindingKodein receiver) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        // The Application lookup runs only when the binding is first resolved, not when the module
        // is defined.
        return new UserPropertiesCollector(receiver.getKodein().Instance(new BackgroundApplicationToken(), null));
    }
}
