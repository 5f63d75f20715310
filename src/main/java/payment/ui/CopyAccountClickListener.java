/*
 * Copies the virtual account number held by VirtualAccountFragment to the clipboard and confirms
 * with a toast through the host activity.
 */
package payment.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.sicepatklik.sicepatpoint.R;

public class CopyAccountClickListener implements View.OnClickListener {

    public final VirtualAccountFragment fragment;

    public CopyAccountClickListener(VirtualAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ClipboardManager clipboard = (ClipboardManager) this.fragment.host.getSystemService(Context.CLIPBOARD_SERVICE);
        // The number serves as both the clip label and its text. It is filled in by
        // VirtualAccountCallback when the request succeeds.
        ClipData data = ClipData.newPlainText(this.fragment.accountNumber, this.fragment.accountNumber);
        clipboard.setPrimaryClip(data);
        this.fragment.host.showToast(this.fragment.host.getString(R.string.copy_message));
    }
}
