/*
 * Base activity with shared UI helpers: a reusable progress dialog built on first use, Material
 * alert dialogs, action bar styling, fragment replacement and toasts. The progress dialog and its
 * view live in fields, so showProgress and dismissProgress can be called again and again by
 * subclasses or by BaseFragment. onDestroy dismisses the dialog. The error and message helpers all
 * go through showDialog and pass null for the buttons they do not use.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.Slide;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sicepatklik.sicepatpoint.R;

public class BaseActivity extends AppCompatActivity {

    /**
     * Inflated content of progressDialog, kept so that showProgress can walk up its parents after
     * the dialog is shown.
     */
    public View progressView;
    public Dialog progressDialog;

    /**
     * progressDialog is only set to null after a showing dialog is dismissed. A dialog that was
     * built but is hidden stays cached for the next showProgress.
     */
    public void dismissProgress() {
        if (progressDialog == null) return;
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing before super.onDestroy stops a visible progress dialog from outliving its
        // activity.
        dismissProgress();
        super.onDestroy();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void applyActionBarGradient() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(getDrawable(R.drawable.style_gradient_primary));
        }
    }

    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public void enableBackButton() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Each label goes to the builder together with its listener as given. A null listener leaves
     * that button with the builder's default click behaviour.
     */
    public void showDialog(String title, String message, String negative, DialogInterface.OnClickListener negativeListener,
            String positive, DialogInterface.OnClickListener positiveListener) {
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(this);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setNegativeButton(negative, negativeListener);
        alertDialogBuilder.setPositiveButton(positive, positiveListener);
        alertDialogBuilder.create().show();
    }

    public void showError(String message) {
        showDialog(getString(R.string.error), message, getString(R.string.ok), null, null, null);
    }

    public void showMessage(String message) {
        showDialog(null, message, getString(R.string.ok), null, null, null);
    }

    public void showErrorAndFinish(String message) {
        // Tapping OK finishes the activity. Closing the dialog any other way leaves the activity
        // open.
        showDialog(null, message, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, null, null);
    }

    public void replaceFragment(int container, Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(container, fragment);
        // commit schedules the replacement instead of running it at once. Committing after the
        // activity has saved its state throws IllegalStateException.
        ft.commit();
    }

    public void replaceFragmentWithTransition(int container, Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The new fragment slides in from the end edge. When it is later replaced, it slides out
        // toward the start edge.
        Slide slideTransition = new Slide(Gravity.END);
        fragment.setEnterTransition(slideTransition);
        Slide slideTransitionExit = new Slide(Gravity.START);
        fragment.setExitTransition(slideTransitionExit);
        ft.replace(container, fragment);
        ft.commit();
    }

    @SuppressLint("InflateParams")
    public void showProgress() {
        // The dialog is built once and reused. It has no title bar and is not cancelable, so back
        // presses do not close it.
        if (progressDialog == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with no parent means the layout's root layout params are ignored until the
            // view becomes the dialog content.
            progressView = inflater.inflate(R.layout.progress_loading, null, false);
            progressDialog = new Dialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(progressView);
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
            // Make every parent of the progress view transparent
            View viewCursor = progressView;
            // Climbs from the inflated view until a parent is no longer a View, which is the top
            // of the dialog's hierarchy. This leaves no dialog frame background showing around the
            // layout.
            while (viewCursor != null) {
                ViewParent parent = viewCursor.getParent();
                if (parent instanceof View) {
                    viewCursor = (View) parent;
                    viewCursor.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    viewCursor = null;
                }
            }
        }
    }

    public void showToast(String message) {
        // Always shows a long-duration toast.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
