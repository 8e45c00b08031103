package lighting.lumio.manager;

import com.github.salomonbrys.kodein.Kodein;
import com.github.salomonbrys.kodein.bindings.EagerSingletonBinding;
import com.github.salomonbrys.kodein.bindings.SingletonBinding;

import kotlin.jvm.functions.Function1;

/**
 * Singleton whose configure registers seven bindings and then the background start step. It is
 * reached only through ManagerModule.
 */
final class ModuleDefinition extends kotlin.jvm.internal.Lambda implements Function1 {
    public static final ModuleDefinition INSTANCE = new ModuleDefinition();

    ModuleDefinition() {
        super(1);
    }

    /**
     * The cast is unchecked, so any argument that is not a Kodein.Builder throws
     * ClassCastException.
     */
    @Override
    public Object invoke(Object builder) {
        configure((Kodein.Builder) builder);
        return kotlin.Unit.INSTANCE;
    }

    public final void configure(Kodein.Builder receiver) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        // This is a boxed null rather than false, and all seven bindings below share it unchanged.
        Boolean overrides = (Boolean) null;
        // Every binding follows one pattern: a token opens it, then a Seed token with the same
        // type argument is attached together with its provider.
        receiver.Bind(new RealmConfigurationToken(), null, overrides).with(new SingletonBinding<>(new SeedConfigurationToken(), RealmBinding.INSTANCE));
        receiver.Bind(new RealmInstanceToken(), null, overrides).with(new SingletonBinding<>(new SeedInstanceToken(), RealmProvider.INSTANCE));
        // Eager: the light store is built with the container, so it starts syncing when the app starts.
        receiver.Bind(new LightControllerToken(), null, overrides).with(new EagerSingletonBinding<>(receiver, new SeedControllerToken(), LightControllerProvider.INSTANCE));
        receiver.Bind(new ServiceToken(), null, overrides).with(new SingletonBinding<>(new SeedServiceToken(), ServiceProvider.INSTANCE));
        receiver.Bind(new HueApiServiceToken(), null, overrides).with(new SingletonBinding<>(new SeedHueApiToken(), HueApiProvider.INSTANCE));
        receiver.Bind(new HueBridgeToken(), null, overrides).with(new SingletonBinding<>(new SeedHueBridgeToken(), HueBridgeProvider.INSTANCE));
        receiver.Bind(new BackgroundManagerToken(), null, overrides).with(new SingletonBinding<>(new SeedBackgroundToken(), BackgroundManagerProvider.INSTANCE));
        // This is registered after every binding, so BackgroundStarter is added only once the
        // UserPropertiesCollector binding exists.
        receiver.onReady(BackgroundStarter.INSTANCE);
    }
}
