// Stand-in for the Places SDK's Places: keeps the API key it is initialized with.
package com.google.android.libraries.places.api;

import android.content.Context;

import java.util.Locale;

public final class Places {
    private static String apiKey;

    private Places() {
    }

    public static void initialize(Context context, String key, Locale locale) {
        apiKey = key;
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }
}
