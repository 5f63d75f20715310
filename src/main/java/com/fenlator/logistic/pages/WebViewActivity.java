/*
 * Shows web content in a WebView in one of three modes set by the "mode" extra, with mode 1 as the
 * default. Mode 1 loads the "url" extra; mode 2 inserts an asset from files/ into the
 * www/local.html template; mode 3 requests a named page from the API client and passes the
 * response to PageContentCallback. Any menu item first steps back through the WebView history, and
 * the home item closes the activity only when there is no history left.
 */
package com.fenlator.logistic.pages;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.ui.BaseActivity;
import app.pages.PageContentCallback;
import app.util.FileUtils;

import com.fenlator.logistic.library.MyApplication;
import com.sicepatklik.sicepatpoint.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

public class WebViewActivity extends BaseActivity {
    public WebView webView;

    /**
     * Returning false keeps every navigated link inside this WebView instead of handing it to
     * another app.
     */
    public static class DefaultWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return false;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview_activity);

        enableBackButton();

        // Without extras the mode stays 1 and the url is empty, so nothing is loaded.
        int mode = 1;

        Bundle extras = this.getIntent().getExtras();
        if (extras!=null) {
            String title = extras.getString("title","");
            setActionBarTitle(title);
            mode = extras.getInt("mode", 1);
        } else {
            if (getSupportActionBar()!=null) getSupportActionBar().setTitle("Web View");
        }

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.setWebViewClient(new DefaultWebViewClient());

        switch (mode) {
            case 1:
                String url = extras!=null ? extras.getString("url","") : "";
                if (!url.isEmpty()) {
                    webView.loadUrl(url);
                }
                break;
            case 2:
                try {
                    Bundle args = getIntent().getExtras();
                    Objects.requireNonNull(args);
                    String contentPage = args.getString("content", "");
                    String content = FileUtils.readAssetText(this, "files/"+contentPage);
                    String htmlData = FileUtils.readAssetText(this, "www/local.html");
                    // Every {{content}} placeholder in the template is replaced with the asset
                    // text.
                    htmlData = htmlData.replace("{{content}}", content);
                    // With a null base URL, relative links in the HTML have no base to resolve
                    // against.
                    webView.loadDataWithBaseURL(null, htmlData, "text/html; charset=utf-8", "UTF-8", null);
                } catch (IOException e) {
                    this.showToast("Error: "+e.getMessage());
                }
                break;
            case 3:
                // Mode 3 can only come from the extras, so extras is non-null here.
                String name = extras.getString("name", "");
                if (name.isEmpty()) {
                    showErrorAndFinish("Page not defined");
                } else {
                    showProgress();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("flavor", "mcash");
                    params.put("name", name);
                    MyApplication.instance.apiClient.request("page", params, new PageContentCallback(this));
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item, not only home, goes back in the page history while that is possible and
        // consumes the event.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
