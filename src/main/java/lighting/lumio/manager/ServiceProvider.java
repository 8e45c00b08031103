package lighting.lumio.manager;

import lighting.lumio.service.DeviceLockService;

final class ServiceProvider extends kotlin.jvm.internal.Lambda<DeviceLockService> implements kotlin.jvm.functions.Function1<com.github.salomonbrys.kodein.bindings.NoArgBindingKodein, DeviceLockService> {
    public static final ServiceProvider INSTANCE = new ServiceProvider();

    ServiceProvider() {
        super(1);
    }

    /**
     * Returns a new DeviceLockService on every call, and no lookups are made through the receiver.
     */
    @Override
    public final DeviceLockService invoke(com.github.salomonbrys.kodein.bindings.NoArgBindingKodein receiver) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        return new DeviceLockService();
    }
}
