package app.adapters;

import android.view.View;

/**
 * Row click handler. The adapter passed in is not kept.
 */
public class AddressItemClickListener implements View.OnClickListener {
    public AddressItemClickListener(AddressAdapter adapter) {}

    @Override
    public void onClick(View view) {
        // currently does nothing on address item clicked
    }
}
