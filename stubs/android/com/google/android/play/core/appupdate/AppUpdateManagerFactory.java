// Stand-in for Play Core's AppUpdateManagerFactory: no store here, so the check answers
// "no update" unless a test or run calls setUpdateAvailable(true).
package com.google.android.play.core.appupdate;

import android.content.Context;

public final class AppUpdateManagerFactory {
    static boolean updateAvailable;

    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }

    public static void setUpdateAvailable(boolean available) {
        updateAvailable = available;
    }
}
