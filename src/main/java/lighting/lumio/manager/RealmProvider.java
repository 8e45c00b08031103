package lighting.lumio.manager;

import io.realm.RealmConfiguration;

/**
 * Fixes the type argument to RealmConfiguration for the realmConfiguration delegate in
 * UserPropertiesCollector.
 * INSTANCE is also the container's factory for the Realm itself.
 */
public final class RealmProvider extends com.github.salomonbrys.kodein.TypeReference<RealmConfiguration> implements kotlin.jvm.functions.Function1<com.github.salomonbrys.kodein.bindings.NoArgBindingKodein, io.realm.Realm> {
    public static final RealmProvider INSTANCE = new RealmProvider();

    public RealmProvider() {
    }

    @Override
    public final io.realm.Realm invoke(com.github.salomonbrys.kodein.bindings.NoArgBindingKodein receiver) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        // If the first attempt throws any RuntimeException, the error is logged, Realm.deleteRealm runs
        // on a freshly looked-up configuration, and one retry follows. A second failure is not
        // caught.
        try {
            return io.realm.Realm.getInstance(receiver.getKodein().Instance(new RealmConfigurationLookupToken(), null));
        } catch (RuntimeException e) {
            timber.log.Timber.e(e, "Could not instantiate realm. Delete realm.");
            io.realm.Realm.deleteRealm(receiver.getKodein().Instance(new RealmDeleteToken(), null));
            timber.log.Timber.w("Realm was successfully deleted.");
            return io.realm.Realm.getInstance(receiver.getKodein().Instance(new RealmRecreateToken(), null));
        }
    }
}
