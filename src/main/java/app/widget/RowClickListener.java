/*
 * Click handler for one list row. It holds the row's text and position as they were bound and
 * passes them to the adapter's listener. When that listener is null, the click does nothing.
 */
package app.widget;

import android.view.View;

public class RowClickListener implements View.OnClickListener {
    public final TextListAdapter adapter;
    public final String text;
    public final int position;

    public RowClickListener(TextListAdapter adapter, String text, int position) {
        this.adapter = adapter;
        this.text = text;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if(adapter.listener != null) adapter.listener.select(text, position);
    }
}
