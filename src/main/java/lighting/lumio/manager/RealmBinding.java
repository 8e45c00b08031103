/*
 * Builds the shared RealmConfiguration for the singleton binding that configure opens with
 * RealmConfigurationToken. It initialises Realm with the Application first.
 */
package lighting.lumio.manager;


final class RealmBinding extends kotlin.jvm.internal.Lambda<io.realm.RealmConfiguration> implements kotlin.jvm.functions.Function1<com.github.salomonbrys.kodein.bindings.NoArgBindingKodein, io.realm.RealmConfiguration> {
    public static final RealmBinding INSTANCE = new RealmBinding();

    RealmBinding() {
        super(1);
    }

    @Override
    public final io.realm.RealmConfiguration invoke(com.github.salomonbrys.kodein.bindings.NoArgBindingKodein receiver) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        // Realm.init must run before RealmConfiguration.Builder is created, because the builder
        // relies on the initialised context.
        io.realm.Realm.init(receiver.getKodein().Instance(new RealmApplicationToken(), null));
        // A single migration object serves both schema upgrades and seeding on first creation,
        // which it does through RealmSeedCallback.
        SceneTemplateMigration migration = new SceneTemplateMigration();
        // Schema version 30; the same migration object also seeds the initial data.
        return new io.realm.RealmConfiguration.Builder().schemaVersion(30L).migration(migration).initialData(new RealmSeedCallback(migration)).build();
    }
}
