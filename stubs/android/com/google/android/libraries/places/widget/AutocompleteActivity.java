// Stand-in for the Places SDK's AutocompleteActivity: the place search screen; its result
// carries a Place (or a Status on RESULT_ERROR) as Autocomplete reads them.
package com.google.android.libraries.places.widget;

import android.app.Activity;

public class AutocompleteActivity extends Activity {
    public static final int RESULT_ERROR = 2;
}
