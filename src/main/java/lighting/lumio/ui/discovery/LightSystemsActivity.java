/*
 * Screen that lists light systems, runs device discovery and pairs devices whose connection state
 * becomes UNAUTHORIZED. onResume empties the adapter, starts a discovery run that turns the
 * refresh spinner on and clears it on completion, and subscribes to the bridge list. Every list
 * emission replaces the adapter rows and goes to updateDevices, which rebuilds one authorization
 * subscription per device. Discovery ends at PAUSE, the list subscription ends through its
 * lifecycle binding, and onPause unsubscribes the authorizations held in subscriptions.
 */
package lighting.lumio.ui.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.github.salomonbrys.kodein.LazyKodeinAwareBase;
import com.github.salomonbrys.kodein.LazyKt;
import com.github.salomonbrys.kodein.TypeToken;
import com.trello.rxlifecycle.LifecycleProvider;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.kotlin.RxlifecycleKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import lighting.lumio.R;
import lighting.lumio.manager.ConnectionState;
import lighting.lumio.manager.Device;
import lighting.lumio.manager.DeviceManager;
import lighting.lumio.manager.LampControlKt;
import lighting.lumio.ui.BaseActivity;
import lighting.lumio.util.ViewUtilsKt;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.operators.OperatorSwitch;
import rx.internal.util.SubscriptionList;
import timber.log.Timber;

public final class LightSystemsActivity extends BaseActivity {
    /**
     * Shared factory that callers use to build the Intent that opens this screen.
     */
    public static final IntentFactory Companion = new IntentFactory(null);
    /**
     * Holds one authorization subscription per listed device. It is unsubscribed before it is
     * replaced in updateDevices, and again in onPause.
     */
    private SubscriptionList subscriptions;
    /**
     * Created on the first findCachedViewById call and maps view ids to views; entries are never
     * removed in this class.
     */
    private HashMap viewCache;
    /**
     * Resolved on the first getValue call rather than at construction, so the manager is looked up
     * only when the activity first uses it.
     */
    private final Lazy deviceManagerHolder;
    /**
     * Created in the constructor so it exists before onCreate attaches it and before any list
     * emission reaches setDevices.
     */
    private final DeviceListAdapter adapter;

    /**
     * Every call reads the same Lazy, so the first call triggers the lookup and later calls get
     * that same manager.
     */
    private final DeviceManager getDeviceManager() {
        return (DeviceManager) this.deviceManagerHolder.getValue();
    }

    public LightSystemsActivity() {
        // DeviceManagerToken keeps the DeviceManager type argument available at runtime for the
        // lookup; the null tag means no tag is used.
        this.deviceManagerHolder = LazyKt.Instance(this, (TypeToken) new DeviceManagerToken(), (String) null);
        this.adapter = new DeviceListAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discovery);
        RecyclerView devicesView = (RecyclerView) findCachedViewById(R.id.devices);
        // A RecyclerView shows no rows without a layout manager; the vertical LinearLayoutManager
        // gives one row per device.
        devicesView.setLayoutManager(new LinearLayoutManager((Context) this));
        devicesView.setAdapter(this.adapter);
        setSupportActionBar((Toolbar) findCachedViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar may return null, so each use is guarded; together these two flags
        // show the up arrow that onOptionsItemSelected treats as home.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
        }
        ((SwipeRefreshLayout) findCachedViewById(R.id.refresh)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // A pull to refresh starts a new discovery run, which turns the spinner on again
                // and clears it when that run completes.
                LightSystemsActivity.this.discoverDevices();
            }
        });
        ((SwipeRefreshLayout) findCachedViewById(R.id.refresh)).setColorSchemeColors(ViewUtilsKt.getColorCompat(this, R.color.colorPrimaryDark));
        ((FloatingActionButton) findCachedViewById(R.id.fab)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LightSystemsActivity.this.showAddDeviceDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is emptied on every resume, so rows from before the pause stay hidden until the
        // bridge list emits again.
        this.adapter.clear();
        discoverDevices();
        // bindToLifecycle ends this subscription at the event matching the one it was made in,
        // which for onResume is PAUSE, so each resume holds a single list subscription.
        RxlifecycleKt.bindToLifecycle(LampControlKt.distinctIds(getDeviceManager().getBridges()), (LifecycleProvider) this).subscribe((Action1) new Action1<List<? extends Device>>() {
            @Override
            public final void call(List<? extends Device> list) {
                // The adapter is updated first, and updateDevices then replaces every
                // authorization with one for exactly the devices in this list.
                LightSystemsActivity.this.adapter.setDevices(list);
                LightSystemsActivity.this.updateDevices(list);
            }
        }, ListErrorAction.INSTANCE, ListCompletedAction.INSTANCE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Integer itemId;
        if (item != null) {
            itemId = Integer.valueOf(item.getItemId());
        } else {
            itemId = null;
        }
        // A null item or any id other than the up arrow goes to the base class; the up arrow
        // closes this screen and reports the item as handled.
        if (itemId == null || itemId.intValue() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    private final void discoverDevices() {
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) findCachedViewById(R.id.refresh);
        // The spinner is switched on here so that a run started from onResume shows it as well as
        // one started by a swipe.
        refresh.setRefreshing(true);
        // bindUntilEvent stops discovery at PAUSE; discovered devices are only logged, because the
        // shown list comes from getBridges.
        RxlifecycleKt.bindUntilEvent(getDeviceManager().discoverDevices(), (LifecycleProvider) this, ActivityEvent.PAUSE).subscribe(DiscoveredDeviceAction.INSTANCE, DiscoveryErrorAction.INSTANCE, (Action0) new Action0() {
            @Override
            public final void call() {
                SwipeRefreshLayout refresh2 = (SwipeRefreshLayout) LightSystemsActivity.this.findCachedViewById(R.id.refresh);
                refresh2.setRefreshing(false);
                Timber.i("Discovery completed");
            }
        });
    }

    private final void updateDevices(List<? extends Device> devices) {
        // Old authorizations are stopped first, so a device that is listed again never has two
        // pairing chains running side by side.
        SubscriptionList oldSubscriptions = this.subscriptions;
        if (oldSubscriptions != null) {
            oldSubscriptions.unsubscribe();
        }
        // A new list is needed because an unsubscribed SubscriptionList unsubscribes anything
        // added to it at once; onPause leaves the field in that state.
        this.subscriptions = new SubscriptionList();
        // collectionSizeOrDefault sizes the list from the input and falls back to 10 only when the
        // size is unknown; three devices give three slots.
        ArrayList<Subscription> authorizations = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(devices, 10));
        for (Device device : devices) {
            // Subscribing here starts the chain at once; OperatorSwitch keeps only the newest
            // inner observable, and false means an error is passed on without delay.
            authorizations.add(observeAuthorization(device)
                    .lift((Observable.Operator) OperatorSwitch.instance(false))
                    .subscribe(DeviceAuthenticatedAction.INSTANCE, AuthorizeErrorAction.INSTANCE));
        }
        // Example: three devices yield three entries in subscriptions, and an empty list leaves an
        // empty SubscriptionList that stops nothing.
        for (Subscription authorization : authorizations) {
            SubscriptionList currentSubscriptions = this.subscriptions;
            if (currentSubscriptions != null) {
                currentSubscriptions.add(authorization);
            }
        }
    }

    /**
     * Builds an observable of inner observables, one for each distinct connection state: a pairing
     * for UNAUTHORIZED and an empty one for any other state. Because of distinctUntilChanged,
     * UNAUTHORIZED, UNAUTHORIZED gives one pairing, while UNAUTHORIZED, another state,
     * UNAUTHORIZED gives two. Under the switch in updateDevices, a new state also unsubscribes any
     * pairing still running. Nothing runs until the caller subscribes.
     */
    private final Observable<Observable<Unit>> observeAuthorization(final Device device) {
        Observable<Observable<Unit>> authorizations = device.asObservable()
                .map((Func1) DeviceIdentity.INSTANCE)
                .map((Func1) DeviceStateMapper.INSTANCE)
                .distinctUntilChanged()
                .map((Func1) new Func1<ConnectionState, Observable<Unit>>() {
                    @Override
                    public Observable<Unit> call(ConnectionState state) {
                        // only unauthorized devices start an authorization
                        return state == ConnectionState.UNAUTHORIZED
                                ? LampControlKt.pairLazily(device, (LazyKodeinAwareBase) LightSystemsActivity.this).toObservable()
                                : Observable.<Unit>empty();
                    }
                });
        return authorizations;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only authorizations stop here; discovery and the list subscription end through their own
        // lifecycle bindings.
        SubscriptionList currentSubscriptions = this.subscriptions;
        if (currentSubscriptions != null) {
            currentSubscriptions.unsubscribe();
        }
    }

    public final void showAddDeviceDialog() {
        // Each call creates and shows a new dialog with no tag, so repeated taps can stack
        // dialogs.
        AddDeviceDialog dialog = new AddDeviceDialog();
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Finds a view once and then serves it by id; a null result is stored as well, but it reads as
     * a miss, so that id is searched again on the next call.
     */
    @Override
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View found = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), found);
            return found;
        }
        return view;
    }

    /**
     * Builds explicit Intents for this activity; the constructor with the marker argument only
     * forwards to the private one, and callers reach it through Companion.
     */
    public static final class IntentFactory {
        private IntentFactory() {
        }

        public IntentFactory(DefaultConstructorMarker marker) {
            this();
        }

        public final Intent intentFor(Context context) {
            return new Intent(context, LightSystemsActivity.class);
        }
    }
}
