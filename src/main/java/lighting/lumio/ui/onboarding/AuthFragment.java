/*
 * Onboarding step that discovers lamps, lists them and pairs any lamp that reports itself
 * unauthorized. onStart clears the list, starts discovery and subscribes to the manager's device
 * list on the main thread. Each emitted list replaces the adapter contents and goes to
 * bindDevices, which starts one authorization stream per device and collects those streams in
 * deviceSubscription. The discovery and list streams are bound to the fragment lifecycle, and
 * onStop cancels the authorization streams, so each start begins from a clean state. Skip leaves
 * for the main screen and next moves to the following step.
 */
package lighting.lumio.ui.onboarding;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.github.salomonbrys.kodein.LazyKt;
import com.github.salomonbrys.kodein.TypeToken;
import com.trello.rxlifecycle.LifecycleProvider;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.kotlin.RxlifecycleKt;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.operators.OperatorSwitch;
import rx.internal.util.SubscriptionList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import lighting.lumio.R;
import lighting.lumio.manager.ConnectionState;
import lighting.lumio.manager.Device;
import lighting.lumio.manager.DeviceManager;
import lighting.lumio.manager.LampControlKt;
import lighting.lumio.ui.discovery.DeviceListAdapter;
import lighting.lumio.util.RxExtensionsKt;

public final class AuthFragment extends BaseOnboardingFragment {

    /**
     * Resolved from the base class container on the first getDeviceManager call, not when the
     * fragment is constructed.
     */
    private final Lazy deviceManagerLazy = LazyKt.Instance(this, (TypeToken) new AuthDeviceManagerProvider(), null);

    /**
     * The adapter outlives the view, so onStart empties it before the first list of a new start
     * arrives.
     */
    private final DeviceListAdapter deviceAdapter = new DeviceListAdapter();

    /**
     * Holds the pairing subscriptions for the latest device list; it is replaced on each list and
     * unsubscribed in onStop.
     */
    private SubscriptionList deviceSubscription;

    /**
     * These static accessors let the local handler class in onStart reach the adapter and
     * bindDevices.
     */
    public static final DeviceListAdapter getDeviceAdapter(AuthFragment fragment) {
        return fragment.deviceAdapter;
    }

    public static final void updateDevices(AuthFragment fragment, List list) {
        fragment.bindDevices(list);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(R.layout.onboarding_auth, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        ((Button) viewById(R.id.skip_button))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        skipToMain();
                    }
                });
        ((Button) viewById(R.id.next_button))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        goToNextStep();
                    }
                });
        RecyclerView devices = (RecyclerView) viewById(R.id.devices);
        Intrinsics.checkExpressionValueIsNotNull(devices, "devices");
        devices.setLayoutManager((RecyclerView.LayoutManager) (new LinearLayoutManager(getContext())));
        devices.setAdapter(deviceAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        deviceAdapter.clear();
        Observable<Device> discovered = getDeviceManager().discoverDevices();
        // RxFragment supplies the fragment events that bindToLifecycle uses to choose when a
        // stream ends.
        LifecycleProvider<FragmentEvent> lifecycle = (LifecycleProvider) this;
        // Discovery is subscribed only for its effect, and the devices it emits are ignored here.
        // Because it starts in onStart, the lifecycle binding ends it at the matching stop.
        RxExtensionsKt.subscribeSafely$default(
                RxlifecycleKt.bindToLifecycle(discovered, lifecycle),
                "Could not discover devices.",
                null,
                2,
                null);
        // Lists pass through distinctIds and arrive on the main thread, because the handler
        // changes the adapter.
        Observable deviceList = RxExtensionsKt.observeOnMainThread(
                RxlifecycleKt.bindToLifecycle(
                        LampControlKt.distinctIds(getDeviceManager().devices()), lifecycle));
        Intrinsics.checkExpressionValueIsNotNull(deviceList, "deviceManager.devices()\n\u2026   .observeOnMainThread()");
        final class DevicesHandler extends Lambda implements Function1 {
            @Override
            public Object invoke(Object value) {
                handleDevices((List) value);
                return Unit.INSTANCE;
            }

            public final void handleDevices(List<? extends Device> it) {
                DeviceListAdapter adapter = getDeviceAdapter(AuthFragment.this);
                Intrinsics.checkExpressionValueIsNotNull(it, "it");
                // Each list both redraws the rows and restarts pairing for exactly the devices it
                // holds.
                adapter.setDevices(it);
                updateDevices(AuthFragment.this, it);
            }

            DevicesHandler() {
                super(1);
            }
        }
        RxExtensionsKt.subscribeSafely(deviceList, "Could not list devices.", (Function1) new DevicesHandler());
    }

    /**
     * Every call starts a fresh holder for this list's subscriptions; the previous holder, if any,
     * gets unsubscribe() first, just as onStop() does below.
     */
    private final void bindDevices(List<? extends Device> devices) {
        // Cancelling the earlier holder first stops the pairings for the previous list, so a
        // device that stays listed is not handled by two streams at once.
        SubscriptionList subscriptions = deviceSubscription;
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }

        deviceSubscription = new SubscriptionList();
        Iterable iterable = (Iterable) devices;
        // Presized to the list length when it is a Collection, otherwise to 10.
        Collection authorizations = (Collection) new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (Device device : (Iterable<Device>) iterable) {
            // The switch keeps only the newest inner stream, so each new state cancels whatever
            // the previous state started.
            authorizations.add(authorizeDevice(device)
                    .lift((Observable.Operator) OperatorSwitch.instance(false))
                    .subscribe((Action1) AuthSuccessLogger.INSTANCE, (Action1) AuthErrorLogger.INSTANCE));
        }

        // Every subscription joins the holder, so one unsubscribe on it cancels all pairings of
        // this list.
        for (Subscription subscription : (List<Subscription>) authorizations) {
            SubscriptionList current = deviceSubscription;
            if (current != null) {
                current.add(subscription);
            }
        }
    }

    /**
     * For every state that equals UNAUTHORIZED, pairLazily is started for the device on this
     * fragment; any other state maps to an empty stream.
     */
    private final Observable<Observable<Unit>> authorizeDevice(final Device device) {
        // Example: the states CONNECTED, UNAUTHORIZED, UNAUTHORIZED, CONNECTED become CONNECTED,
        // UNAUTHORIZED, CONNECTED after distinctUntilChanged. Pairing therefore starts once, and
        // when the last CONNECTED maps to an empty stream, the switch in bindDevices unsubscribes
        // any pairing still running.
        Observable authorizations = device.asObservable()
                .map((Func1) DevicePassthrough.INSTANCE)
                .map((Func1) DeviceAuthStateMapper.INSTANCE)
                .distinctUntilChanged().map((Func1) new Func1() {
                    @Override
                    public Object call(Object value) {
                        return authorizeIfUnauthorized((ConnectionState) value);
                    }

                    public final Observable authorizeIfUnauthorized(ConnectionState state) {
                        return Intrinsics.areEqual(state, ConnectionState.UNAUTHORIZED)
                                ? LampControlKt.pairLazily(device, AuthFragment.this).toObservable()
                                : Observable.empty();
                    }
                });
        Intrinsics.checkExpressionValueIsNotNull(authorizations, "device.asObservable().ma\u2026ervable.empty()\n        }");
        return authorizations;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (deviceSubscription != null) {
            // Cancels pending pairings; the discovery and list streams end through their lifecycle
            // binding at this same stop.
            deviceSubscription.unsubscribe();
        }
    }

    private final DeviceManager getDeviceManager() {
        // The first call resolves DeviceManager from the container, and later calls return that
        // same instance.
        return (DeviceManager) deviceManagerLazy.getValue();
    }

    /**
     * Returns null without caching while getView() is null, so a later call tries again.
     */
    @Override
    public View viewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            // A missing id stores null, which reads back as a miss, so that id is searched again
            // on every call.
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
     * Emptied on every call so views from an old view tree are not handed back later.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Maps each view id to the view found in the current view tree; the map is created on the
     * first lookup.
     */
    private HashMap viewCache;
}
