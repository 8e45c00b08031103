// Stand-in for Realm's io.realm.RealmConfiguration: names the in-memory store (one per file name)
// and carries its schema version, migration and initial data.
package io.realm;

/**
 * No equals is defined, so two configurations compare by identity; Realm's RealmConfiguration
 * compares by its settings.
 */
public class RealmConfiguration {
    private static final String DEFAULT_REALM_NAME = "default.realm";

    private final String realmFileName;
    private final long schemaVersion;
    private final RealmMigration migration;
    private final Realm.Transaction initialDataTransaction;

    private RealmConfiguration(Builder builder) {
        realmFileName = builder.fileName;
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
        initialDataTransaction = builder.initialDataTransaction;
    }

    public String getRealmFileName() {
        return realmFileName;
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public RealmMigration getMigration() {
        return migration;
    }

    Realm.Transaction getInitialDataTransaction() {
        return initialDataTransaction;
    }

    public static class Builder {
        /**
         * Fixed here, with no name() setter as Realm has, so every configuration built names the
         * same store.
         */
        private final String fileName = DEFAULT_REALM_NAME;
        private long schemaVersion;
        private RealmMigration migration;
        private Realm.Transaction initialDataTransaction;

        public Builder() {
            Realm.checkInitialized();
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            }
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            if (migration == null) {
                throw new IllegalArgumentException("A non-null migration must be provided");
            }
            this.migration = migration;
            return this;
        }

        public Builder initialData(Realm.Transaction transaction) {
            initialDataTransaction = transaction;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
