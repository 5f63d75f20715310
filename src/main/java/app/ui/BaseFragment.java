/*
 * Base fragment that forwards dialog, progress, toast and keyboard helpers to its hosting
 * BaseActivity. Each helper first finds and caches the host through ensureActivity. When there is
 * no activity, the helper does nothing, so calls made while detached are dropped. It can also
 * create a Notifier from the fragment's context on first use.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.sicepatklik.sicepatpoint.R;

import app.core.main.ui.Notifier;

public class BaseFragment extends Fragment {

    public BaseActivity activity;
    public Notifier notifier;

    public final void ensureActivity() {
        // Caches the host after the first non-null lookup. While the fragment is detached,
        // getActivity returns null and the next call tries again. The cast throws
        // ClassCastException if the host is not a BaseActivity.
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }
    }

    public void dismissProgress() {
        ensureActivity();
        if (activity != null) activity.dismissProgress();
    }

    public void applyActionBarGradient() {
        ensureActivity();
        if (activity != null) activity.applyActionBarGradient();
    }

    public void showProgress() {
        ensureActivity();
        if (activity != null) activity.showProgress();
    }

    public void showDialog(String title, String message, String negative, DialogInterface.OnClickListener negativeListener,
            String positive, DialogInterface.OnClickListener positiveListener) {
        ensureActivity();
        if (activity != null) {
            activity.showDialog(title, message, negative, negativeListener, positive, positiveListener);
        }
    }

    public void showConfirmation(String message, String negative, DialogInterface.OnClickListener negativeListener,
            String positive, DialogInterface.OnClickListener positiveListener) {
        ensureActivity();
        if (activity != null) {
            // Same as showDialog, but the title is always the confirmation string.
            activity.showDialog(getString(R.string.confirmation), message, negative,
                    negativeListener, positive, positiveListener);
        }
    }

    public void prepareNotifier() {
        // The Notifier is created once, and only while the fragment has a context.
        if (notifier == null && getContext() != null) notifier = new Notifier(getContext());
    }

    public void hideKeyboard() {
        ensureActivity();
        View focus = activity != null ? activity.getCurrentFocus() : null;
        // There is nothing to hide when no view holds focus.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void showSuccess(String message) {
        ensureActivity();
        if (activity != null) {
            // Titled with the success string and given a single OK button.
            activity.showDialog(getString(R.string.success), message, getString(R.string.ok), null, null, null);
        }
    }

    public void showError(String message) {
        ensureActivity();
        if (activity != null) activity.showError(message);
    }

    public void showMessage(String message) {
        ensureActivity();
        if (activity != null) {
            activity.showDialog(null, message, getString(R.string.ok), null, null, null);
        }
    }

    public void showMessageAndFinish(String message) {
        ensureActivity();
        if (activity != null) {
            // Only the OK button finishes the host. Cancelling the dialog leaves it open.
            activity.showDialog(null, message, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.finish();
                }
            }, null, null);
        }
    }

    public void showToast(String message) {
        ensureActivity();
        if (activity != null) activity.showToast(message);
    }
}
