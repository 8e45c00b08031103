/*
 * Creates the HueDeviceManager for the singleton binding that configure opens with HueBridgeToken.
 * The Application it needs is resolved through BridgeApplicationToken only when that binding is
 * first used.
 */
package lighting.lumio.manager;

import lighting.lumio.manager.hue.HueDeviceManager;

final class HueBridgeProvider extends kotlin.jvm.internal.Lambda<HueDeviceManager> implements kotlin.jvm.functions.Function1<com.github.salomonbrys.kodein.bindings.NoArgBindingKodein, HueDeviceManager> {
    /**
     * One stateless instance, passed to SingletonBinding in configure.
     */
    public static final HueBridgeProvider INSTANCE = new HueBridgeProvider();

    HueBridgeProvider() {
        super(1);
    }

    /**
     * Each call builds a new HueDeviceManager around the Application looked up through
     * BridgeApplicationToken.
     */
    @Override
    public final HueDeviceManager invoke(com.github.salomonbrys.kodein.bindings.NoArgBindingKodein receiver) {
        // Rejects a null receiver before any lookup.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        return new HueDeviceManager(receiver.getKodein().Instance(new BridgeApplicationToken(), null));
    }
}
