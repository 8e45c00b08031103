/*
 * Periodically reports how many Hue bridges, Hue lights and rooms the local Realm holds as
 * Firebase Analytics user properties. The Realm configuration and the analytics instance come from
 * the app-wide Kodein container through two Lazy delegates, resolved on first use and reused after
 * that. collectUserProperties cancels any earlier schedule and starts an RxJava interval; each
 * tick opens a fresh Realm, counts the three model classes, sets the three properties and closes
 * that Realm, while errors go to ErrorLogger.
 */
package lighting.lumio.manager;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import android.content.Context;
import com.google.firebase.analytics.FirebaseAnalytics;
import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import timber.log.Timber;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import lighting.lumio.manager.hue.HueBridge;
import lighting.lumio.manager.hue.HueLight;

import java.util.concurrent.TimeUnit;

public final class UserPropertiesCollector implements com.github.salomonbrys.kodein.LazyKodeinAware {
    /**
     * Both delegates are built in the constructor but resolve their value the first time getValue
     * is called, which first happens on a tick; later calls return the same cached object.
     */
    private final Lazy realmDelegate;
    private final Lazy analyticsDelegate;
    /**
     * Index 0 describes realmConfiguration and index 1 analytics; the private getters below pick
     * the matching entry.
     */
    static final KProperty[] delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserPropertiesCollector.class), "realmConfiguration", "getRealmConfiguration()Lio/realm/RealmConfiguration;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserPropertiesCollector.class), "analytics", "getAnalytics()Lcom/google/firebase/analytics/FirebaseAnalytics;"))};
    /**
     * Wraps the app-wide Kodein so nothing is resolved from it until a lookup needs it; getKodein
     * exposes it as this object's container.
     */
    private final com.github.salomonbrys.kodein.LazyKodein contextProvider;
    /**
     * Null until the first collectUserProperties call; afterwards it holds the running interval so
     * the next call can cancel it.
     */
    private Subscription subscription;

    @Override
    public com.github.salomonbrys.kodein.LazyKodein getKodein() {
        return this.contextProvider;
    }

    public UserPropertiesCollector(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.contextProvider = new com.github.salomonbrys.kodein.LazyKodein(com.github.salomonbrys.kodein.android.KodeinAndroidKt.getAppKodein(context));
        this.realmDelegate = com.github.salomonbrys.kodein.LazyKt.Instance(this, new RealmProvider(), null);
        this.analyticsDelegate = com.github.salomonbrys.kodein.LazyKt.Instance(this, new AnalyticsProvider(), null);
    }

    public final void collectUserProperties() {
        Subscription current = this.subscription;
        // Unsubscribing the previous interval keeps at most one schedule per collector, so a
        // repeated call restarts the two-minute delay instead of adding a parallel timer.
        if (current != null) {
            current.unsubscribe();
        }

        // Counts bridges, lights and rooms after 2 minutes and then every 30 minutes.
        this.subscription = Observable.interval(2L, 30L, TimeUnit.MINUTES).map(new Func1() {
            @Override
            public Object call(Object tick) {
                // The tick count is ignored and each tick yields a new Realm instance. If opening
                // or counting throws, the error reaches ErrorLogger and the interval stream ends,
                // so no further ticks run until collectUserProperties is called again.
                return openRealm((Long) tick);
            }

            public final Realm openRealm(Long tick) {
                // Runs on the thread the interval emits on, by default RxJava's computation
                // scheduler; the subscriber below uses and closes the instance on that same
                // thread, as Realm instances are bound to their thread.
                return Realm.getInstance(UserPropertiesCollector.realmOf(UserPropertiesCollector.this));
            }
        }).subscribe(new Action1<Realm>() {
            @Override
            public final void call(Realm realm) {
                Intrinsics.checkExpressionValueIsNotNull(realm, "realm");
                RealmQuery query = realm.where(HueBridge.class);
                Intrinsics.checkExpressionValueIsNotNull(query, "where(T::class.java)");
                final RealmResults bridges = query.findAll();
                query = realm.where(HueLight.class);
                Intrinsics.checkExpressionValueIsNotNull(query, "where(T::class.java)");
                final RealmResults lights = query.findAll();
                query = realm.where(RoomEntity.class);
                Intrinsics.checkExpressionValueIsNotNull(query, "where(T::class.java)");
                final RealmResults rooms = query.findAll();
                // Counts are sent as strings because setUserProperty takes a String value, e.g.
                // three lights give hue_lights = "3".
                UserPropertiesCollector.analyticsOf(UserPropertiesCollector.this).setUserProperty("hue_bridges", String.valueOf(bridges.size()));
                UserPropertiesCollector.analyticsOf(UserPropertiesCollector.this).setUserProperty("hue_lights", String.valueOf(lights.size()));
                UserPropertiesCollector.analyticsOf(UserPropertiesCollector.this).setUserProperty("rooms", String.valueOf(rooms.size()));
                // Each tick opens its own instance, so it is closed once the counts are sent.
                realm.close();
                Thread thread = Thread.currentThread();
                Intrinsics.checkExpressionValueIsNotNull(thread, "Thread.currentThread()");
                Timber.d("User properties collection completed on thread " + thread.getId());
            }
        }, ErrorLogger.INSTANCE);
    }

    /**
     * Static bridges let the anonymous Func1 and Action1 above reach the private getters.
     */
    public static final RealmConfiguration realmOf(UserPropertiesCollector collector) {
        return collector.getRealmConfiguration();
    }

    public static final FirebaseAnalytics analyticsOf(UserPropertiesCollector collector) {
        return collector.getAnalytics();
    }

    /**
     * Returns the Lazy's value, resolving the RealmConfiguration binding through the container on
     * the first call and the cached object afterwards.
     */
    private final RealmConfiguration getRealmConfiguration() {
        Lazy delegate = realmDelegate;
        KProperty property = delegatedProperties[0];
        return (RealmConfiguration) delegate.getValue();
    }

    private final FirebaseAnalytics getAnalytics() {
        Lazy delegate = analyticsDelegate;
        KProperty property = delegatedProperties[1];
        return (FirebaseAnalytics) delegate.getValue();
    }
}
