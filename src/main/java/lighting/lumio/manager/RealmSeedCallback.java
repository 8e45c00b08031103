package lighting.lumio.manager;

/**
 * Forwards each realm it receives to populateScenes on the migration it was built with.
 */
final class RealmSeedCallback implements io.realm.i.a_2 {
    final SceneTemplateMigration migration;

    @Override
    public final void a(io.realm.i it) {
        SceneTemplateMigration migration = this.migration;
        a.e.b.k.a(it, "it");
        migration.populateScenes(it);
    }

    RealmSeedCallback(SceneTemplateMigration migration) {
        this.migration = migration;
    }
}
