// Stand-in for Play Core's AppUpdateManager: checks for an update (see AppUpdateManagerFactory);
// with no store to ask, the check itself never fails.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

import java.util.concurrent.Executor;

public class AppUpdateManager {
    AppUpdateManager() {
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        final AppUpdateInfo info = new AppUpdateInfo(AppUpdateManagerFactory.updateAvailable
                ? UpdateAvailability.UPDATE_AVAILABLE : UpdateAvailability.UPDATE_NOT_AVAILABLE);
        return new Task<AppUpdateInfo>() {
            @Override
            public Task<AppUpdateInfo> addOnSuccessListener(Executor executor, OnSuccessListener<? super AppUpdateInfo> listener) {
                executor.execute(() -> listener.onSuccess(info));
                return this;
            }

            // The listener is ignored and never called, whereas Play Core calls it when the update
            // check fails.
            @Override
            public Task<AppUpdateInfo> addOnFailureListener(Executor executor, OnFailureListener listener) {
                return this;
            }
        };
    }
}
