/*
 * Handles the virtual account response for VirtualAccountFragment. Success stores the account
 * number and rebuilds the six-line payment guide before refreshing the adapter. An error, a
 * missing or null "data" object, or a JSON parse failure each dismiss the dialog and show a toast.
 * The stored number is what CopyAccountClickListener copies.
 */
package payment.ui;

import com.sicepatklik.sicepatpoint.R;

import core.network.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class VirtualAccountCallback implements ResponseCallback {
    public final VirtualAccountFragment fragment;

    public VirtualAccountCallback(VirtualAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(String s, JSONObject jsonObject) {
        this.fragment.showContent();
        this.fragment.dialog.dismiss();
        this.fragment.host.showToast(s);
    }

    @Override
    public void onSuccess(JSONObject jsonObject, String s) {
        this.fragment.showContent();

        try {
            // Both checks are needed: has() is true for an explicit JSON null, which only isNull()
            // catches.
            if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                JSONObject data = jsonObject.getJSONObject("data");

                // getString throws JSONException if "number" or "name" is missing. Control then
                // goes to the catch block with the guides unchanged, although a found number is
                // already stored.
                this.fragment.accountNumber = data.getString("number");
                String billerName = data.getString("name");

                // Cleared first so that a repeated response replaces the guide instead of
                // appending to it. The fourth line embeds the account number and biller name.
                this.fragment.guides.clear();
                this.fragment.guides.add(this.fragment.host.getString(R.string.va_guide_1));
                this.fragment.guides.add(this.fragment.host.getString(R.string.va_guide_2));
                this.fragment.guides.add(this.fragment.host.getString(R.string.va_guide_3));
                this.fragment.guides.add(this.fragment.host.getString(R.string.va_guide_4, this.fragment.accountNumber, billerName));
                this.fragment.guides.add(this.fragment.host.getString(R.string.va_guide_5));
                this.fragment.guides.add(this.fragment.host.getString(R.string.va_guide_6));

                // The adapter is notified only after all six lines are in place.
                this.fragment.adapter.notifyDataSetChanged();
            } else {
                this.fragment.dialog.dismiss();
                this.fragment.host.showToast(this.fragment.host.getString(R.string.invalid_response_format));
            }
        } catch (JSONException e) {
            this.fragment.dialog.dismiss();
            this.fragment.host.showToast(e.getMessage());
        }
    }
}
