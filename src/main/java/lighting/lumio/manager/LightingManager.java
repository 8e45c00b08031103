/*
 * Gives the app a single entry point for device and light operations, passing each call on to a
 * HueDeviceManager obtained from the application's Kodein container. Results from that layer go
 * through small Rx mapping functions that re-type bridges, managers and lights as the generic
 * Device and Lamp types. Light-state changes first ask a DeviceLockService for the light's lock
 * tag: a light locked under another owner fails with DeviceLockedException and never reaches the
 * Hue layer. Both services are held in Lazy delegates, so they are looked up on first access
 * rather than during construction.
 */
package lighting.lumio.manager;

import android.content.Context;

import com.github.salomonbrys.kodein.LazyKodein;
import com.github.salomonbrys.kodein.LazyKodeinAware;
import com.github.salomonbrys.kodein.LazyKt;
import com.github.salomonbrys.kodein.android.KodeinAndroidKt;

import java.util.List;

import kotlin.Lazy;
import kotlin.Unit;
import lighting.lumio.manager.hue.HueDeviceManager;
import lighting.lumio.manager.hue.HueLight;
import lighting.lumio.service.DeviceLockService;
import lighting.lumio.service.DeviceLockedException;
import rx.Observable;
import rx.Single;

public class LightingManager implements LazyKodeinAware {
    /**
     * Lazy wrapper around the app-wide Kodein taken from the context; getKodein returns it, and
     * both service delegates resolve through it.
     */
    private final LazyKodein holder;
    private final Lazy hueDeviceManagerDelegate;
    private final Lazy deviceLockServiceDelegate;

    @Override
    public LazyKodein getKodein() {
        return this.holder;
    }

    public final Observable<Device> discoverDevices() {
        // BridgeMapper casts each discovery result to HueLightManager before it is emitted as a
        // Device.
        return this.getHueDeviceManager().discoverBridges().map(BridgeMapper.INSTANCE);
    }

    public final Observable<String> observeBridgeNames() {
        return this.getHueDeviceManager().getBridgeNames();
    }

    public final Observable<List<Device>> getBridges() {
        return this.getHueDeviceManager().getBridges().map(BridgeListMapper.INSTANCE);
    }

    public final Observable<List<Lamp>> getLights() {
        return this.getHueDeviceManager().getLights().map(LightListMapper.INSTANCE);
    }

    public final Observable<Lamp> getLight(String id) {
        // A device that is not a Lamp comes through as a null item rather than an error, because
        // LightCaster maps it to null.
        return this.getDevice(id).map(LightCaster.INSTANCE);
    }

    public final Observable<Device> getDevice(String id) {
        return this.getHueDeviceManager().findById(id).map(DeviceMapper.INSTANCE);
    }

    public final Observable<Unit> connectDevice(Device device) {
        return this.getHueDeviceManager().refreshBridge(device);
    }

    // Uses no owner when bit 2 of the mask is set.
    public static Observable setLightState$default(LightingManager manager, Lamp light, LightState state, String owner, int mask, Object marker) {
        // Example: with mask 4 the call goes on with a null owner whatever owner was passed; with
        // mask 0 the caller's owner is kept; the marker argument is never read.
        if ((mask & 4) != 0) {
            owner = (String)null;
        }

        return manager.setLightState(light, state, owner);
    }

    // A light locked by a different owner rejects the change.
    public final Observable<Unit> setLightState(Lamp light, LightState state, String owner) {
        // The lock tag is read when setLightState is called, not when the returned Observable is
        // subscribed.
        String lockOwner = this.getDeviceLockService().getTag(light.getId());
        Observable<Unit> result;
        // A light with no tag, or with a tag equal to owner, goes through; a null owner passes
        // only for an unlocked light, so a light tagged "scene" rejects owner null but accepts
        // "scene".
        if (lockOwner != null && !lockOwner.equals(owner)) {
            result = Observable.error(new DeviceLockedException(light.getId()));
        } else {
            // The cast requires a HueLight; any other Lamp implementation throws
            // ClassCastException here, before any Observable is returned.
            result = this.getHueDeviceManager().setLightState((HueLight)light, state);
        }

        return result;
    }

    public final Single<Unit> pairDevice(Device device) {
        return this.getHueDeviceManager().pairDevice(device);
    }

    public final Observable<Device> searchDevices(String param) {
        // The argument is handed to fetchBridgeByIp as an address, and HueDeviceMapper passes each
        // match through as a HueBridge.
        return this.getHueDeviceManager().fetchBridgeByIp(param).map(HueDeviceMapper.INSTANCE);
    }

    public final Observable<Unit> renameDevice(Device device, String name) {
        // The device must be a HueLight, otherwise the cast throws ClassCastException before any
        // Observable exists.
        return this.getHueDeviceManager().renameLight((HueLight)device, name);
    }

    /** The names the screens, tiles and TV use (as DeviceManager) for the calls above. */
    public final Observable<List<Device>> devices() {
        return getBridges();
    }

    public final Observable<List<Lamp>> lights() {
        return getLights();
    }

    public final Observable<Device> search(String host) {
        return searchDevices(host);
    }

    public final Observable<Unit> rename(Device device, String name) {
        return renameDevice(device, name);
    }

    public final Observable<Unit> setLightState(Lamp light, LightState state) {
        // With a null owner this overload succeeds only on lights that carry no lock tag.
        return setLightState(light, state, null);
    }

    private final HueDeviceManager getHueDeviceManager() {
        // Lazy resolves the manager from Kodein on the first call and returns that same instance
        // afterwards.
        return (HueDeviceManager)this.hueDeviceManagerDelegate.getValue();
    }

    private final DeviceLockService getDeviceLockService() {
        return (DeviceLockService)this.deviceLockServiceDelegate.getValue();
    }

    public LightingManager(Context context) {
        // Both delegates below resolve through this object's getKodein(), which returns holder.
        this.holder = new LazyKodein(KodeinAndroidKt.getAppKodein(context));
        this.hueDeviceManagerDelegate = LazyKt.Instance(this, new HueDeviceProvider(), null);
        this.deviceLockServiceDelegate = LazyKt.Instance(this, new DeviceLockProvider(), null);
    }
}
