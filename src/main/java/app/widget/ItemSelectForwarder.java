/*
 * Passes a selection on to the owner's listener, which it reads at selection time, so the listener
 * can be set after this forwarder is created.
 */
package app.widget;

public class ItemSelectForwarder implements ListBottomSheet.ItemSelectListener {
    public final ListBottomSheet owner;

    public ItemSelectForwarder(ListBottomSheet owner) {
        this.owner = owner;
    }

    @Override
    public void select(String item, int position) {
        if(owner.listener != null) owner.listener.select(item, position);
    }
}
