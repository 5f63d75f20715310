// Stand-in for ReActiveAndroid's ReActiveConfig: the context and the databases to open.
package com.reactiveandroid;

import android.content.Context;

import com.reactiveandroid.internal.database.DatabaseConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ReActiveConfig {
    final Context context;
    final List<DatabaseConfig> databaseConfigs;

    private ReActiveConfig(Context context, List<DatabaseConfig> databaseConfigs) {
        this.context = context;
        this.databaseConfigs = databaseConfigs;
    }

    public static final class Builder {
        private final Context context;
        private final List<DatabaseConfig> databaseConfigs = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addDatabaseConfigs(DatabaseConfig... configs) {
            Collections.addAll(databaseConfigs, configs);
            return this;
        }

        public ReActiveConfig build() {
            return new ReActiveConfig(context, new ArrayList<>(databaseConfigs));
        }
    }
}
