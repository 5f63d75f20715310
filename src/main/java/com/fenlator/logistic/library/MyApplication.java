/*
 * Sets up app-wide state when the process starts. The static block loads the native library whose
 * getBaseUrl supplies the API base URL. onCreate initializes ReActiveAndroid with the
 * AppDatabaseHolder database and creates the AppPreferences and UserSession singletons only if
 * they are absent. It then builds the authenticated API client that activities reach through the
 * static instance.
 */
package com.fenlator.logistic.library;

import android.app.Application;

import app.db.AppDatabaseHolder;
import app.ui.AppPreferences;
import app.ui.AuthenticatedRequest;
import app.ui.UserSession;

import com.reactiveandroid.ReActiveAndroid;
import com.reactiveandroid.ReActiveConfig;
import com.reactiveandroid.internal.database.DatabaseConfig;

public class MyApplication extends Application {
    public static MyApplication instance;
    public AuthenticatedRequest apiClient;

    static {
        System.loadLibrary("native-lib");
    }

    public MyApplication() {
        // The instance is set in the constructor, before onCreate, but apiClient stays null until
        // onCreate has run.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        DatabaseConfig dbConfig = new DatabaseConfig
                .Builder(AppDatabaseHolder.class)
                .build();

        ReActiveConfig reActiveConfig = new ReActiveConfig.Builder(this)
                .addDatabaseConfigs(dbConfig)
                .build();

        ReActiveAndroid.init(reActiveConfig);

        if(AppPreferences.instance == null) {
            AppPreferences.instance = new AppPreferences(this);
        }

        if (UserSession.instance == null) {
            UserSession.instance = new UserSession();
        }

        // getBaseUrl resolves only because the static block has already loaded the library.
        apiClient = new AuthenticatedRequest(getApplicationContext(), getBaseUrl());
        apiClient.authenticated = true;
    }

    public native String getBaseUrl();
}
