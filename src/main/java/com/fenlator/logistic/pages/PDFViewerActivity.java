/*
 * Downloads a PDF from the "url" extra on a background thread, saves it in a cache subdirectory as
 * the waybill name plus ".pdf", and displays it in a PDFView. The share menu item then offers the
 * saved file to other apps through a FileProvider URI. Network and file work run off the main
 * thread, while the viewer load, progress and error handling are posted back with runOnUiThread.
 * Missing extras, an empty url, a non-200 response, an IOException or a viewer error each lead to
 * showErrorAndFinish.
 */
package com.fenlator.logistic.pages;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.content.FileProvider;

import app.ui.BaseActivity;
import app.util.FileUtils;
import app.contacts.AppUtils;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.sicepatklik.sicepatpoint.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PDFViewerActivity extends BaseActivity {

    public PDFView pdfView;
    /**
     * The download thread writes these fields, and the UI thread reads them in the posted
     * runnables and in sharePdf.
     */
    public InputStream inputStream;
    public String url;
    public File pdfFile;

    public final void showLoadError() {
        showErrorAndFinish(getString(R.string.pdf_view_failed));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pdf_view);

        enableBackButton();
        setActionBarTitle(getString(R.string.share_or_save));

        Bundle extras = this.getIntent().getExtras();
        if (extras!=null) {
            // Defaults to an empty string when the key is missing, so the isEmpty checks here and
            // in the menu handler see "" rather than null.
            url = extras.getString("url","");
            // Names the cached file; for example, waybill AB123 becomes AB123.pdf under the
            // directory returned for "temp".
            String waybill = extras.getString("waybill");
            if (!url.isEmpty()) {
                showProgress();
                pdfView = findViewById(R.id.pdfView);
                // Network I/O may not run on the main thread, so the download runs on a new
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            URL urlObj = new URL(url);
                            HttpURLConnection urlConnection = (HttpURLConnection)urlObj.openConnection();
                            // Only HTTP 200 is accepted; any other code takes the error path.
                            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                inputStream = new BufferedInputStream(urlConnection.getInputStream());
                                String filePath = AppUtils.getCacheDirectory(PDFViewerActivity.this, "temp")+"/"+waybill+".pdf";
                                pdfFile = new File(filePath);
                                pdfFile.deleteOnExit();
                                // The copy finishes on this thread before the UI thread is asked
                                // to load the file.
                                FileUtils.copyStream(inputStream, pdfFile);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Load the downloaded file into the viewer with its default options
                                        pdfView.fromFile(pdfFile).onLoad(new OnLoadCompleteListener() {
                                            @Override
                                            public void loadComplete(int nbPages) {
                                                // Progress is dismissed on both a successful load
                                                // and a load error.
                                                dismissProgress();
                                            }
                                        }).onError(new OnErrorListener() {
                                            @Override
                                            public void onError(Throwable t) {
                                                dismissProgress();
                                                showLoadError();
                                            }
                                        }).load();
                                    }
                                });
                            } else {
                                runOnUiThread(PDFViewerActivity.this::showLoadError);
                            }
                        } catch (IOException e) {
                            // Reached when building the URL, connecting, reading or copying fails;
                            // the exception message becomes the error text.
                            runOnUiThread(() -> {
                                dismissProgress();
                                showErrorAndFinish(e.getMessage());
                            });
                        }
                    }
                }).start();
            } else {
                showLoadError();
            }
        } else {
            showLoadError();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_or_save, menu);
        return true;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == R.id.menu_preview && !url.isEmpty()) {
            sharePdf();
        }
        return super.onOptionsItemSelected(item);
    }

    public final void sharePdf() {
        // There is nothing to share until the download has written the file.
        if (pdfFile == null || !pdfFile.exists()) return;
        Intent share = new Intent(Intent.ACTION_SEND);
        // The authority is the package name plus ".provider", which must match a FileProvider
        // registered under that name.
        String providerName = getApplicationContext().getPackageName()+".provider";
        Uri fileUri = FileProvider.getUriForFile(PDFViewerActivity.this, providerName, pdfFile);
        share.setDataAndType(fileUri, "application/pdf");
        share.putExtra(Intent.EXTRA_STREAM, fileUri);
        // setType clears the data URI set just above, so the receiving app gets the file through
        // EXTRA_STREAM.
        share.setType("application/pdf");
        // Grants the chosen app temporary read access to the content URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, getString(R.string.share_or_save)));
    }
}
