// Stand-in for ReActiveAndroid's DatabaseConfig: the database a @Database class names.
package com.reactiveandroid.internal.database;

import com.reactiveandroid.annotation.Database;

public final class DatabaseConfig {
    public final Class<?> databaseClass;
    public final String databaseName;
    public final int databaseVersion;

    private DatabaseConfig(Class<?> databaseClass, String databaseName, int databaseVersion) {
        this.databaseClass = databaseClass;
        this.databaseName = databaseName;
        this.databaseVersion = databaseVersion;
    }

    public static final class Builder {
        private final Class<?> databaseClass;

        public Builder(Class<?> databaseClass) {
            this.databaseClass = databaseClass;
        }

        public DatabaseConfig build() {
            Database database = databaseClass.getAnnotation(Database.class);
            if (database == null) {
                throw new IllegalArgumentException(databaseClass.getName() + " has no @Database annotation");
            }
            return new DatabaseConfig(databaseClass, database.name(), database.version());
        }
    }
}
