/*
 * Holds the state for a virtual account payment sheet: VirtualAccountCallback fills accountNumber
 * and guides, and CopyAccountClickListener copies the number.
 */
package payment.ui;

import app.topup.adapter.GuideAdapter;
import app.ui.BaseActivity;
import app.widget.BottomSheetBase;

import java.util.ArrayList;

public class VirtualAccountFragment extends BottomSheetBase {
    public GuideAdapter adapter;
    public ArrayList<String> guides;
    public String accountNumber;

    public VirtualAccountFragment(BaseActivity act) {
        super(act);
    }
}
