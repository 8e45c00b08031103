package lighting.lumio;

import static lighting.lumio.TestLoopers.await;
import static lighting.lumio.TestLoopers.first;

import lighting.lumio.manager.Device;
import lighting.lumio.manager.LightingManager;
import standin.bridge.StandInBridge;

/** Pairing with a stand-in bridge as the add-device and link-button screens do. */
public final class BridgePairing {
    private BridgePairing() {
    }

    /** Adds the bridge by its host and pairs with it, which stores its lights and groups. */
    public static void pair(LightingManager lighting, StandInBridge bridge) {
        Device found = first(lighting.searchDevices(bridge.getHost()));
        await(lighting.connectDevice(found)).assertCompleted();
        bridge.pressLinkButton();
        await(lighting.pairDevice(first(lighting.getDevice(found.getDeviceId()))).toObservable()).assertCompleted();
    }
}
