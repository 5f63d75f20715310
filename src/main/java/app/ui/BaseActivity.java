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

import androidx.appcompat.app.AlertController;
import androidx.fragment.app.Fragment;

import b.m.b.z;

import com.sicepatklik.sicepatpoint.R;

public class BaseActivity extends b.b.c.i {

    public View progressView;
    public Dialog progressDialog;

    public void dismissProgress() {
        if (progressDialog == null) return;
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void applyActionBarGradient() {
        b.b.c.a_2 actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.l(getDrawable(R.drawable.style_gradient_primary));
        }
    }

    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().q(title);
        }
    }

    public void enableBackButton() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().n(true);
            getSupportActionBar().o(true);
        }
    }

    public void showDialog(String title, String message, String positive, DialogInterface.OnClickListener positiveListener,
            String negative, DialogInterface.OnClickListener negativeListener) {
        c.g.a.c.o.b_2 alertDialogBuilder = new c.g.a.c.o.b_2(this);
        AlertController.b_2 alert = alertDialogBuilder.a;
        alert.d = title;
        alert.f = message;
        alert.i = positive;
        alert.j = positiveListener;
        alert.g = negative;
        alert.h = negativeListener;
        alertDialogBuilder.a().show();
    }

    public void showError(String message) {
        showDialog(getString(R.string.error), message, getString(R.string.ok), null, null, null);
    }

    public void showErrorAndFinish(String message) {
        showDialog(null, message, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, null, null);
    }

    public void replaceFragment(int container, Fragment fragment) {
        z fm = getSupportFragmentManager();
        b.m.b.a_2 ft = new b.m.b.a_2(fm);
        ft.e(container, fragment);
        ft.h();
    }

    public void replaceFragmentWithTransition(int container, Fragment fragment) {
        z fm = getSupportFragmentManager();
        b.m.b.a_2 ft = new b.m.b.a_2(fm);
        b.u.i slideTransition = new b.u.i(Gravity.END);
        fragment.setEnterTransition(slideTransition);
        b.u.i slideTransitionExit = new b.u.i(Gravity.START);
        fragment.setExitTransition(slideTransitionExit);
        ft.e(container, fragment);
        ft.h();
    }

    @SuppressLint("InflateParams")
    public void showProgress() {
        if (progressDialog == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
