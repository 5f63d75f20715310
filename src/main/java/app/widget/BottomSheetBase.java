/*
 * Builds a bottom sheet dialog from a layout that holds a title, a content area and a loading
 * area, and keeps references to those views. Callers add rows with inflateContent, which appends
 * them into the content area. Calling show reveals the content, hides the loading area and opens
 * the dialog.
 */
package app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.BaseActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sicepatklik.sicepatpoint.R;

public class BottomSheetBase {
    public final BaseActivity host;
    public int layoutRes;
    public final BottomSheetDialog dialog;
    public final View content;
    public final TextView titleView, loadingTitle;
    public final LinearLayout contentLayout, loadingLayout;

    public BottomSheetBase(BaseActivity host) {
        this.host = host;

        // This runs before any subclass field initializer or constructor body, so layoutRes is
        // still 0 here and the default layout is the one used.
        if(layoutRes == 0) layoutRes = R.layout.bottom_sheed_dialog;
        content = ((LayoutInflater) host.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(layoutRes, null, false);
        dialog = new BottomSheetDialog(host);
        dialog.setContentView(content);
        
        titleView = content.findViewById(R.id.txtTitle);
        loadingTitle = content.findViewById(R.id.txtLoadingTitle);
        contentLayout = content.findViewById(R.id.llContent);
        loadingLayout = content.findViewById(R.id.llLoading);
        // The layout must define txtLoadingTitle, because a null result from findViewById would
        // throw on this call.
        loadingTitle.setText(host.getString(R.string.please_wait));
    }

    public View inflateContent(int layoutId) {
        View view = ((LayoutInflater) host.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(layoutId, null, false);
        contentLayout.addView(view);
        return view;
    }

    public void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    public void show() {
        showContent();
        dialog.show();
    }
}
