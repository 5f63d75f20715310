/*
 * Fills MapPinActivity's sibling WebViewActivity with page content from an API reply. It reads
 * "data.content", puts it into the asset template "www/local.html" in place of "{{content}}" and
 * loads the result as HTML. Any error, a missing "content" key, or a JSON or asset read failure
 * dismisses progress and ends the activity with a message.
 */
package app.pages;

import com.fenlator.logistic.pages.WebViewActivity;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.FileUtils;
import core.network.ResponseCallback;

public class PageContentCallback implements ResponseCallback {

    private final WebViewActivity activity;

    public PageContentCallback(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String errMessage, JSONObject errPayload) {
        activity.dismissProgress();
        activity.showErrorAndFinish("Failed load page");
    }

    @Override
    public void onSuccess(JSONObject responseJson, String message) {
        activity.dismissProgress();

        try {
            String content;
            // getJSONObject throws when "data" is missing or is not an object, which ends the
            // activity with the exception's message.
            final JSONObject dataJson = responseJson.getJSONObject("data");
            if (dataJson.has("content")) {
                content = dataJson.getString("content");
                // The template is read from assets on every success. An IOException here also
                // finishes the activity.
                String html = FileUtils.readAssetText(activity, "www/local.html");
                // String.replace swaps every "{{content}}" in the template, and the content is
                // inserted as HTML without escaping.
                html = html.replace("{{content}}", content);
                // With a null base URL, relative links in the content have no base to resolve
                // against.
                activity.webView.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "UTF-8", null);
            } else {
                activity.showErrorAndFinish("Failed load page");
            }
        } catch (JSONException | IOException err) {
            activity.showErrorAndFinish(err.getMessage());
        }
    }
}
