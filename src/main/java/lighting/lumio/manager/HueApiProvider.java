/*
 * Supplies the AsyncHueServiceFactory for the singleton binding that configure opens with
 * HueApiServiceToken. The factory is built lazily on the first lookup and then reused.
 */
package lighting.lumio.manager;

import lighting.lumio.manager.hue.api.AsyncHueService.AsyncHueServiceFactory;

final class HueApiProvider extends kotlin.jvm.internal.Lambda<AsyncHueServiceFactory> implements kotlin.jvm.functions.Function1<com.github.salomonbrys.kodein.bindings.NoArgBindingKodein, AsyncHueServiceFactory> {
    /**
     * Shared stateless instance, passed to SingletonBinding in configure.
     */
    public static final HueApiProvider INSTANCE = new HueApiProvider();

    HueApiProvider() {
        super(1);
    }

    /**
     * Each call wraps the OkHttpClient looked up through HueApiClientToken in a new
     * AsyncHueServiceFactory.
     */
    @Override
    public final AsyncHueServiceFactory invoke(com.github.salomonbrys.kodein.bindings.NoArgBindingKodein receiver) {
        // A null receiver throws here, before the OkHttpClient lookup runs.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        return new AsyncHueServiceFactory(receiver.getKodein().Instance(new HueApiClientToken(), null));
    }
}
