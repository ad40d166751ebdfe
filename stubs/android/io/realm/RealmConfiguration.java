// Stand-in for Realm Java's RealmConfiguration: its name picks the in-memory store (see Realm.java).
package io.realm;

public class RealmConfiguration {

    final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    public static class Builder {

        private String name = "default.realm";

        public Builder name(String filename) {
            name = filename;
            return this;
        }

        /**
         * The in-memory store keeps no schema, so there is nothing to migrate.
         */
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
