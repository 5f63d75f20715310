/*
 * Placeholder fragment that shows a single title. onCreate reads the title from the "name"
 * argument, onCreateView inflates the empty layout, and onViewCreated writes the title into its
 * text view.
 */
package app.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.BaseFragment;

import com.sicepatklik.sicepatpoint.R;

public class EmptyFragment extends BaseFragment {
    public String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to "Empty Fragment" when the key is absent. getArguments() is dereferenced
        // directly, so the fragment must be created with an arguments bundle.
        this.title = getArguments().getString("name", "Empty Fragment");
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.empty_fragment, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        ((TextView) v.findViewById(R.id.txtName)).setText(this.title);
    }
}
