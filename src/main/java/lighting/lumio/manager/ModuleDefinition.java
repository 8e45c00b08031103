package lighting.lumio.manager;

import com.github.salomonbrys.kodein.Kodein;
import com.github.salomonbrys.kodein.TypeToken;
import com.github.salomonbrys.kodein.bindings.Binding;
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
    public Object invoke(Object o) {
        configure((Kodein.Builder) o);
        return kotlin.Unit.INSTANCE;
    }

    public final void configure(Kodein.Builder receiver) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        // This is a boxed null rather than false, and all seven bindings below share it unchanged.
        Boolean noCondition = (Boolean) null;
        // Every binding follows one pattern: a token opens it, then a Seed token with the same
        // type argument is attached together with its provider. Providers are cast to the raw
        // Function1, so the compiler never checks that a provider's return type matches its
        // tokens.
        Kodein.Builder.TypeBinder configBinding = receiver.Bind((TypeToken) new RealmConfigurationToken(), null, noCondition);
        Function1 realmConfigFactory = (Function1) RealmBinding.INSTANCE;
        configBinding.with((Binding) new SingletonBinding<>((TypeToken) new SeedConfigurationToken(), realmConfigFactory));
        Kodein.Builder.TypeBinder realmBinding = receiver.Bind((TypeToken) new RealmInstanceToken(), null, noCondition);
        Function1 realmFactory = (Function1) RealmProvider.INSTANCE;
        realmBinding.with((Binding) new SingletonBinding<>((TypeToken) new SeedInstanceToken(), realmFactory));
        Kodein.Builder.TypeBinder controllerBinding = receiver.Bind((TypeToken) new LightControllerToken(), null, noCondition);
        Function1 controllerFactory = (Function1) LightControllerProvider.INSTANCE;
        // Eager: the light store is built with the container, so it starts syncing when the app starts.
        controllerBinding.with((Binding) new EagerSingletonBinding<>(receiver, (TypeToken) new SeedControllerToken(), controllerFactory));
        Kodein.Builder.TypeBinder serviceBinding = receiver.Bind((TypeToken) new ServiceToken(), null, noCondition);
        Function1 serviceFactory = (Function1) ServiceProvider.INSTANCE;
        serviceBinding.with((Binding) new SingletonBinding<>((TypeToken) new SeedServiceToken(), serviceFactory));
        Kodein.Builder.TypeBinder hueApiBinding = receiver.Bind((TypeToken) new HueApiServiceToken(), null, noCondition);
        Function1 hueApiFactory = (Function1) HueApiProvider.INSTANCE;
        hueApiBinding.with((Binding) new SingletonBinding<>((TypeToken) new SeedHueApiToken(), hueApiFactory));
        Kodein.Builder.TypeBinder hueBridgeBinding = receiver.Bind((TypeToken) new HueBridgeToken(), null, noCondition);
        Function1 hueBridgeFactory = (Function1) HueBridgeProvider.INSTANCE;
        hueBridgeBinding.with((Binding) new SingletonBinding<>((TypeToken) new SeedHueBridgeToken(), hueBridgeFactory));
        Kodein.Builder.TypeBinder backgroundBinding = receiver.Bind((TypeToken) new BackgroundManagerToken(), null, noCondition);
        Function1 backgroundFactory = (Function1) BackgroundManagerProvider.INSTANCE;
        backgroundBinding.with((Binding) new SingletonBinding<>((TypeToken) new SeedBackgroundToken(), backgroundFactory));
        // This is registered after every binding, so BackgroundStarter is added only once the
        // UserPropertiesCollector binding exists.
        receiver.onReady((Function1) BackgroundStarter.INSTANCE);
    }
}
