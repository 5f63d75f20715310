// Stand-in for the Places SDK's Autocomplete: builds the search Intent and reads the chosen
// Place or the error Status back from the result Intent (extras EXTRA_PLACE, EXTRA_STATUS).
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

public final class Autocomplete {
    public static final String EXTRA_PLACE = "place";
    public static final String EXTRA_STATUS = "status";

    private Autocomplete() {
    }

    /**
     * Reads a Serializable extra under EXTRA_PLACE, while the Places SDK passes the chosen Place
     * as a Parcelable.
     */
    public static Place getPlaceFromIntent(Intent intent) {
        return (Place) intent.getSerializableExtra(EXTRA_PLACE);
    }

    public static Status getStatusFromIntent(Intent intent) {
        return (Status) intent.getSerializableExtra(EXTRA_STATUS);
    }

    public static class IntentBuilder {
        private final AutocompleteActivityMode mode;
        private final List<Place.Field> fields;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.mode = mode;
            this.fields = fields;
        }

        public Intent build(Context context) {
            return new Intent(context, AutocompleteActivity.class)
                    .putExtra("mode", mode)
                    .putExtra("fields", new ArrayList<>(fields));
        }
    }
}
