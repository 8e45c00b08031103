package lighting.lumio.manager;

/**
 * Singleton whose configure registers seven bindings and then the background start step. It is
 * reached only through ManagerModule.
 */
final class ModuleDefinition extends a.e.b.l implements a.e.a.b_2 {
    public static final ModuleDefinition INSTANCE = new ModuleDefinition();

    ModuleDefinition() {
        super(1);
    }

    /**
     * The cast is unchecked, so any argument that is not a com.b.c.a.d_2.b_2 throws
     * ClassCastException.
     */
    @Override
    public Object a(Object o) {
        configure((com.b.c.a.d_2.b_2) o);
        return a.l.a;
    }

    public final void configure(com.b.c.a.d_2.b_2 receiver) {
        a.e.b.k.b(receiver, "$receiver");
        // This is a boxed null rather than false, and all seven bindings below share it unchanged.
        Boolean noCondition = (Boolean) null;
        // Every binding follows one pattern: a token opens it, then a Seed token with the same
        // type argument is attached together with its provider. Providers are cast to the raw
        // a.e.a.b_2, so the compiler never checks that a provider's return type matches its
        // tokens.
        com.b.c.a.d_2.b_2.a_2 configBinding = receiver.a((com.b.c.a.r) new RealmConfigurationToken(), null, noCondition);
        a.e.a.b_2 realmConfigFactory = (a.e.a.b_2) RealmBinding.INSTANCE;
        configBinding.a((com.b.c.a.b.b_2) new com.b.c.a.b.i<>((com.b.c.a.r) new SeedConfigurationToken(), realmConfigFactory));
        com.b.c.a.d_2.b_2.a_2 realmBinding = receiver.a((com.b.c.a.r) new RealmInstanceToken(), null, noCondition);
        a.e.a.b_2 realmFactory = (a.e.a.b_2) RealmProvider.INSTANCE;
        realmBinding.a((com.b.c.a.b.b_2) new com.b.c.a.b.i<>((com.b.c.a.r) new SeedInstanceToken(), realmFactory));
        com.b.c.a.d_2.b_2.a_2 controllerBinding = receiver.a((com.b.c.a.r) new LightControllerToken(), null, noCondition);
        a.e.a.b_2 controllerFactory = (a.e.a.b_2) LightControllerProvider.INSTANCE;
        controllerBinding.a((com.b.c.a.b.b_2) new com.b.c.a.b.i<>((com.b.c.a.r) new SeedControllerToken(), controllerFactory));
        com.b.c.a.d_2.b_2.a_2 serviceBinding = receiver.a((com.b.c.a.r) new ServiceToken(), null, noCondition);
        a.e.a.b_2 serviceFactory = (a.e.a.b_2) ServiceProvider.INSTANCE;
        serviceBinding.a((com.b.c.a.b.b_2) new com.b.c.a.b.i<>((com.b.c.a.r) new SeedServiceToken(), serviceFactory));
        com.b.c.a.d_2.b_2.a_2 hueApiBinding = receiver.a((com.b.c.a.r) new HueApiServiceToken(), null, noCondition);
        a.e.a.b_2 hueApiFactory = (a.e.a.b_2) HueApiProvider.INSTANCE;
        hueApiBinding.a((com.b.c.a.b.b_2) new com.b.c.a.b.i<>((com.b.c.a.r) new SeedHueApiToken(), hueApiFactory));
        com.b.c.a.d_2.b_2.a_2 hueBridgeBinding = receiver.a((com.b.c.a.r) new HueBridgeToken(), null, noCondition);
        a.e.a.b_2 hueBridgeFactory = (a.e.a.b_2) HueBridgeProvider.INSTANCE;
        hueBridgeBinding.a((com.b.c.a.b.b_2) new com.b.c.a.b.i<>((com.b.c.a.r) new SeedHueBridgeToken(), hueBridgeFactory));
        com.b.c.a.d_2.b_2.a_2 backgroundBinding = receiver.a((com.b.c.a.r) new BackgroundManagerToken(), null, noCondition);
        a.e.a.b_2 backgroundFactory = (a.e.a.b_2) BackgroundManagerProvider.INSTANCE;
        backgroundBinding.a((com.b.c.a.b.b_2) new com.b.c.a.b.i<>((com.b.c.a.r) new SeedBackgroundToken(), backgroundFactory));
        // This is registered after every binding, so BackgroundStarter is added only once the
        // UserPropertiesCollector binding exists.
        receiver.a((a.e.a.b_2) BackgroundStarter.INSTANCE);
    }
}
