// Stand-in for ReActiveAndroid: init opens (creating if needed) each configured SQLite database
// and keeps it open.
package com.reactiveandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.reactiveandroid.internal.database.DatabaseConfig;

import java.util.HashMap;
import java.util.Map;

public final class ReActiveAndroid {
    private static final Map<Class<?>, SQLiteDatabase> databases = new HashMap<>();

    private ReActiveAndroid() {
    }

    public static void init(ReActiveConfig config) {
        for (DatabaseConfig databaseConfig : config.databaseConfigs) {
            SQLiteOpenHelper helper = new SQLiteOpenHelper(config.context, databaseConfig.databaseName, null,
                    databaseConfig.databaseVersion) {
                // Creates no tables and runs no migrations, where ReActiveAndroid creates a table
                // for each model class.
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            SQLiteDatabase previous = databases.put(databaseConfig.databaseClass, helper.getWritableDatabase());
            if (previous != null && previous.isOpen()) previous.close();
        }
    }
}
