package lighting.lumio.ui.onboarding;

import a.a.g_2;
import a.e.b.k;
import a.e.b.r;
import a.e.b.t;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.b.c.a.l;

import e.d.a.ao;
import e.d.e.j;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import lighting.lumio.AppResources.ViewIds;
import lighting.lumio.R;
import lighting.lumio.manager.ConnectionState;
import lighting.lumio.manager.Device;
import lighting.lumio.manager.DeviceManager;
import lighting.lumio.manager.LampControlKt;
import lighting.lumio.ui.discovery.DeviceListAdapter;
import lighting.lumio.util.RxExtensionsKt;

/**
 * Onboarding step that lists discovered devices and tries to authorize each device whose
 * connection state is UNAUTHORIZED.
 */
public final class AuthFragment extends BaseOnboardingFragment {

    private final a.d_2 deviceManagerLazy = l.a(this, (com.b.c.a.r) new AuthDeviceManagerProvider(), null);

    private final DeviceListAdapter deviceAdapter = new DeviceListAdapter(null, 1, null);

    private j deviceSubscription;

    /**
     * Static bridge so the local handler class can reach the private adapter.
     */
    public static final DeviceListAdapter getDeviceAdapter(AuthFragment fragment) {
        return fragment.deviceAdapter;
    }

    /**
     * Static bridge so the local handler class can reach the private bindDevices.
     */
    public static final void updateDevices(AuthFragment fragment, List list) {
        fragment.bindDevices(list);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        k.b(inflater, "inflater");
        return inflater.inflate(R.layout.onboarding_auth, container, false);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        k.b(view, "view");
        super.a(view, savedInstanceState);
        ((Button) viewById(ViewIds.skip_button))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        skipToMain();
                    }
                });
        ((Button) viewById(ViewIds.next_button))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        goToNextStep();
                    }
                });
        RecyclerView devices = (RecyclerView) viewById(ViewIds.devices);
        k.a(devices, "devices");
        devices.setLayoutManager((RecyclerView.i) (new LinearLayoutManager(l())));
        RecyclerView devices2 = (RecyclerView) viewById(ViewIds.devices);
        k.a(devices2, "devices");
        devices2.setAdapter(deviceAdapter);
    }

    @Override
    public void v() {
        super.v();
        // Cleared so entries from an earlier pass do not stay visible until the new list arrives.
        deviceAdapter.clear();
        e.e_2<Device> discovered = getDeviceManager().discoverDevices();
        com.d.a.b_2<com.d.a.a.b_2> lifecycle = (com.d.a.b_2) this;
        // Discovery is subscribed only for its side effect; the list shown comes from devices()
        // below.
        RxExtensionsKt.subscribeSafely$default(
                com.d.a.d.a_2.a(discovered, lifecycle),
                "Could not discover devices.",
                null,
                2,
                null);
        // Duplicate ids are dropped by distinctIds before the list is handed to the main thread.
        e.e_2 deviceList = RxExtensionsKt.observeOnMainThread(
                com.d.a.d.a_2.a(
                        LampControlKt.distinctIds(getDeviceManager().devices()), lifecycle));
        k.a(deviceList, "deviceManager.devices()\n\u2026   .observeOnMainThread()");
        final class DevicesHandler extends a.e.b.l implements a.e.a.b_2 {
            @Override
            public Object a(Object value) {
                handleDevices((List) value);
                return a.l.a;
            }

            /**
             * Each new list replaces the adapter contents and rebuilds the authorization
             * subscriptions for every device in it.
             */
            public final void handleDevices(List<? extends Device> it) {
                DeviceListAdapter adapter = getDeviceAdapter(AuthFragment.this);
                k.a(it, "it");
                adapter.setDevices(it);
                updateDevices(AuthFragment.this, it);
            }

            DevicesHandler() {
                super(1);
            }
        }
        RxExtensionsKt.subscribeSafely(deviceList, "Could not list devices.", (a.e.a.b_2) new DevicesHandler());
    }

    /**
     * Every call starts a fresh holder for this list's subscriptions; the previous holder, if any,
     * gets b() first, just as a() does below.
     */
    private final void bindDevices(List<? extends Device> devices) {
        j subscriptions = deviceSubscription;
        if (subscriptions != null) {
            subscriptions.b();
        }

        deviceSubscription = new j();
        Iterable iterable = (Iterable) devices;
        Collection collection = (Collection) new ArrayList<>(g_2.a(iterable, 10));
        for (Device device : (Iterable<Device>) iterable) {
            // Success and failure are only logged; nothing on screen reacts to either.
            collection.add(authorizeDevice(device)
                    .a((e.e_2.b_2) ao.a(false))
                    .a((e.c.b_2) AuthSuccessLogger.INSTANCE, (e.c.b_2) AuthErrorLogger.INSTANCE));
        }

        for (e.l subscription : (List<e.l>) collection) {
            j current = deviceSubscription;
            if (current != null) {
                current.a(subscription);
            }
        }
    }

    /**
     * For every state that equals UNAUTHORIZED, observeLazily is started for the device on this
     * fragment; any other state maps to an empty stream.
     */
    private final e.e_2<e.e_2<a.l>> authorizeDevice(final Device device) {
        e.e_2 authorizations = device.asObservable()
                .f((e.c.e_2) DevicePassthrough.INSTANCE)
                .f((e.c.e_2) DeviceAuthStateMapper.INSTANCE)
                .h().f((e.c.e_2) new e.c.e_2() {
                    @Override
                    public Object a(Object value) {
                        return authorizeIfUnauthorized((ConnectionState) value);
                    }

                    public final e.e_2 authorizeIfUnauthorized(ConnectionState state) {
                        return k.a(state, ConnectionState.UNAUTHORIZED)
                                ? LampControlKt.observeLazily(device, AuthFragment.this).a()
                                : e.e_2.b();
                    }
                });
        k.a(authorizations, "device.asObservable().ma\u2026ervable.empty()\n        }");
        return authorizations;
    }

    /**
     * Nothing is released here if no device list ever arrived, since the holder is still null
     * then.
     */
    @Override
    public void a() {
        super.a();
        if (deviceSubscription != null) {
            deviceSubscription.b();
        }
    }

    private final DeviceManager getDeviceManager() {
        a.d_2 lazy = deviceManagerLazy;
        a.g.e_2 property = propertyDelegates[0];
        return (DeviceManager) lazy.d();
    }

    /**
     * Returns null without caching while u() has no view, so a later call tries again.
     */
    @Override
    public View viewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = u();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Emptied whenever i() runs so views from an old view tree are not handed back later.
     */
    @Override
    public void i() {
        super.i();
        clearViewCache();
    }

    static final a.g.e_2[] propertyDelegates = new a.g.e_2[]{(a.g.e_2) t.a(new r(t.a(AuthFragment.class),
            "deviceManager", "getDeviceManager()Llighting/lumio/manager/DeviceManager;"))};
    private HashMap viewCache;
}
