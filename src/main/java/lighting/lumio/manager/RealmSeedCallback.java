/*
 * A transaction given to initialData, so Realm runs it when the database file is first created. It
 * hands scene seeding to populateScenes on the shared migration.
 */
package lighting.lumio.manager;

final class RealmSeedCallback implements io.realm.Realm.Transaction {
    final SceneTemplateMigration migration;

    @Override
    public final void execute(io.realm.Realm it) {
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(it, "it");
        this.migration.populateScenes(it);
    }

    RealmSeedCallback(SceneTemplateMigration migration) {
        this.migration = migration;
    }
}
