package lighting.lumio.manager;

import lighting.lumio.model.LightRepository;

final class LightControllerProvider extends kotlin.jvm.internal.Lambda<LightRepository> implements kotlin.jvm.functions.Function1<com.github.salomonbrys.kodein.bindings.NoArgBindingKodein, LightRepository> {
    public static final LightControllerProvider INSTANCE = new LightControllerProvider();

    LightControllerProvider() {
        super(1);
    }

    @Override
    public final LightRepository invoke(com.github.salomonbrys.kodein.bindings.NoArgBindingKodein receiver) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        // The realm is opened through DynamicRealm with its own configuration lookup, so
        // RealmProvider's delete-and-retry recovery does not cover it.
        io.realm.DynamicRealm realm = io.realm.DynamicRealm.getInstance(receiver.getKodein().Instance(new RealmInstanceLookupToken(), null));
        // The context and the OkHttpClient come from separate tokens, and the realm is set last,
        // just before build.
        LightRepository.Builder builder = LightRepository.Companion.builder(receiver.getKodein().Instance(new ControllerApplicationToken(), null))
                .setClient(receiver.getKodein().Instance(new HueClientToken(), null));
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(realm, "realm");
        return builder.setRealm(realm).build();
    }
}
