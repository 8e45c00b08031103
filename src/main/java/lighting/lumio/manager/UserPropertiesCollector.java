package lighting.lumio.manager;

import a.Lazy;
import a.e.b.Intrinsics;
import a.e.b.PropertyReference1Impl;
import a.e.b.Reflection;
import a.g.KProperty;
import android.content.Context;
import com.google.firebase.analytics.FirebaseAnalytics;
import e.Observable;
import e.Subscription;
import e.c.Action1;
import e.c.Func1;
import f.a.Timber;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import lighting.lumio.manager.hue.HueBridge;
import lighting.lumio.manager.hue.HueLight;

import java.util.concurrent.TimeUnit;

/**
 * Publishes how many bridges, lights and rooms are stored as analytics user properties, on a
 * repeating timer. The Realm configuration and the analytics instance come from lazy delegates
 * built in the constructor.
 */
public final class UserPropertiesCollector implements com.b.c.a.j {
    private final Lazy realmDelegate;
    private final Lazy analyticsDelegate;
    /**
     * The getters read these by index: 0 is realmConfiguration and 1 is analytics. Keep this order
     * in step with getRealmConfiguration and getAnalytics.
     */
    static final KProperty[] delegatedProperties = {(KProperty) Reflection.a(new PropertyReference1Impl(Reflection.a(UserPropertiesCollector.class), "realmConfiguration", "getRealmConfiguration()Lio/realm/RealmConfiguration;")), (KProperty) Reflection.a(new PropertyReference1Impl(Reflection.a(UserPropertiesCollector.class), "analytics", "getAnalytics()Lcom/google/firebase/analytics/FirebaseAnalytics;"))};
    private final com.b.c.a.i contextProvider;
    private Subscription subscription;

    @Override
    public com.b.c.a.i F_() {
        return this.contextProvider;
    }

    public UserPropertiesCollector(Context context) {
        Intrinsics.b(context, "context");
        this.contextProvider = new com.b.c.a.i(com.b.c.a.a.a_2.a(context));
        this.realmDelegate = com.b.c.a.l.a(this, (com.b.c.a.r) new RealmProvider(), null);
        this.analyticsDelegate = com.b.c.a.l.a(this, (com.b.c.a.r) new AnalyticsProvider(), null);
    }

    /**
     * Calling this again cancels the earlier subscription first, so only one timer runs at a time.
     */
    public final void collectUserProperties() {
        Subscription current = this.subscription;
        if (current != null) {
            current.b();
        }

        // Counts bridges, lights and rooms after 2 minutes and then every 30 minutes.
        this.subscription = Observable.a(2L, 30L, TimeUnit.MINUTES).f((Func1) (new Func1() {
            @Override
            public Object a(Object tick) {
                return a((Long) tick);
            }

            // Each tick gets a Realm instance from the lazily resolved configuration before the
            // counts are read.
            public final Realm a(Long tick) {
                return Realm.b(UserPropertiesCollector.realmOf(UserPropertiesCollector.this));
            }
        })).a((Action1) (new Action1<Realm>() {
            @Override
            public final void a(Realm realm) {
                Intrinsics.a(realm, "realm");
                RealmQuery query = realm.b(HueBridge.class);
                Intrinsics.a(query, "where(T::class.java)");
                final RealmResults bridges = query.e();
                query = realm.b(HueLight.class);
                Intrinsics.a(query, "where(T::class.java)");
                final RealmResults lights = query.e();
                query = realm.b(RoomEntity.class);
                Intrinsics.a(query, "where(T::class.java)");
                final RealmResults rooms = query.e();
                // User properties take string values, so each count is sent as a decimal string.
                // For example, 3 stored lights gives "3".
                UserPropertiesCollector.analyticsOf(UserPropertiesCollector.this).setUserProperty("hue_bridges", String.valueOf(bridges.size()));
                UserPropertiesCollector.analyticsOf(UserPropertiesCollector.this).setUserProperty("hue_lights", String.valueOf(lights.size()));
                UserPropertiesCollector.analyticsOf(UserPropertiesCollector.this).setUserProperty("rooms", String.valueOf(rooms.size()));
                Thread thread = Thread.currentThread();
                Intrinsics.a(thread, "Thread.currentThread()");
                Timber.b("User properties collection completed on thread " + thread.getId());
            }
        }), (Action1) ErrorLogger.INSTANCE);
    }

    /**
     * These static accessors let the anonymous callbacks reach the private getters.
     */
    public static final RealmConfiguration realmOf(UserPropertiesCollector $this) {
        return $this.getRealmConfiguration();
    }

    public static final FirebaseAnalytics analyticsOf(UserPropertiesCollector $this) {
        return $this.getAnalytics();
    }

    /**
     * The value comes from the lazy delegate built in the constructor.
     */
    private final RealmConfiguration getRealmConfiguration() {
        Lazy delegate = realmDelegate;
        KProperty property = delegatedProperties[0];
        return (RealmConfiguration) delegate.d();
    }

    private final FirebaseAnalytics getAnalytics() {
        Lazy delegate = analyticsDelegate;
        KProperty property = delegatedProperties[1];
        return (FirebaseAnalytics) delegate.d();
    }
}
