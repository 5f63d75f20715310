/*
 * A bottom sheet that lists strings through a TextListAdapter and reports picks to an
 * ItemSelectListener. The adapter must be set before show, because show refreshes it and a null
 * adapter throws.
 */
package app.widget;

import android.widget.Button;

import app.ui.BaseActivity;

import java.util.ArrayList;

public class ListBottomSheet extends BottomSheetBase {
    public ArrayList<String> items;
    public Button button;
    public TextListAdapter adapter;
    public ItemSelectListener listener;

    public ListBottomSheet(BaseActivity host) {
        super(host);
    }

    @Override
    public void show() {
        super.show();
        adapter.notifyDataSetChanged();
    }

    public interface ItemSelectListener {
        void select(String item, int position);
    }
}
