/*
 * Static helpers used across the app, with no state of their own beyond two version constants.
 * Several methods build a String-to-String parameter map and pass it to
 * MyApplication.instance.apiClient, together with an endpoint path and a handler that wraps the
 * caller's callback, so their results reach the caller through that handler instead of a return
 * value. Others build signed tokens with an MD5-derived HMAC-SHA256 key, convert phone numbers
 * between a 62 prefix and a leading 0, read JSON fields with defaults, round floats, format
 * currency and launch activities. Every logging helper goes through getTransportTag, so all their
 * tags share one prefix.
 */
package app.contacts;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.datatransport.runtime.retries.Function;
import com.google.android.datatransport.runtime.retries.RetryStrategy;

import app.order.checkout.data.AddressListListener;
import app.order.checkout.data.AddressListResponseHandler;
import app.order.checkout.data.ShipmentListener;
import app.order.checkout.data.ShipmentResponseHandler;
import app.util.HashUtils;
import app.location.model.Area;
import app.tarif.model.Coordinates;
import app.tarif.network.TarifCallback;
import app.tarif.network.TarifResponseParser;
import app.ui.BalanceCallback;
import app.ui.BalanceResponseHandler;
import app.ui.BaseActivity;
import app.ui.SigningCredentials;

import com.fenlator.logistic.MainActivity;
import com.fenlator.logistic.library.MyApplication;
import com.fenlator.logistic.pages.WebViewActivity;
import com.sicepatklik.sicepatpoint.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppUtils {

    /**
     * Combined with VERSION through the app_ver string resource in getAppVersion.
     */
    private static final int VERSION_CODE = 109;
    private static final String VERSION = "1.2.6";

    /**
     * Calls perform at most maxRedirects times and feeds each response to the strategy to get the
     * next request; the last response is returned even if the strategy still asked for another
     * request. Example with maxRedirects 2: perform(r1), the strategy gives r2 and the counter
     * drops to 1, so the loop goes on; perform(r2), the strategy gives r3 and the counter drops to
     * 0, so the loop stops, returns the response to r2 and drops r3. Exceptions from perform
     * propagate unchanged.
     */
    public static <TRequest, TDownstream, TException extends Throwable> TDownstream executeWithRedirects(int maxRedirects,
                                                                                                        TRequest request,
    Function<TRequest, TDownstream, TException> perform,
    RetryStrategy<TRequest, TDownstream> interact)
            throws TException {
    // A limit of zero or below still makes exactly one call and never consults the strategy.
    if (maxRedirects < 1) {
      return perform.apply(request);
    }

    TDownstream response;
    do {
      response = perform.apply(request);
      // The strategy gives the request that follows the redirect, or null when there is none.
      request = interact.shouldRetry(request, response);
    } while (request != null && --maxRedirects >= 1);

    return response;
  }

    /**
     * Returns its argument unchanged, null included.
     */
    public static String asText(String key) {
        return key;
    }

    /**
     * The page name and the toolbar title travel as extras; the mode value is passed as is.
     */
    public static void openWebView(BaseActivity activity, String name, String title) {
        Intent intent = new Intent(activity, WebViewActivity.class);

        intent.putExtra("title", title);
        intent.putExtra("mode", 3);
        intent.putExtra("name", name);

        activity.startActivity(intent);
    }

    public static void openMainActivity(Context activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    /**
     * parent must contain a TextView with id txtLabel. The drawable goes on the left, and the top,
     * right and bottom drawables are cleared, since 0 means none.
     */
    public static void setLabelIcon(LinearLayout parent, int drawableId) {
        TextView txtLabel = parent.findViewById(R.id.txtLabel);
        txtLabel.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
    }

    /**
     * colorId is a color resource id; it is resolved through ContextCompat and then wrapped in a
     * single-state ColorStateList used as the background tint.
     */
    public static void styleButton(Context context, Button btn, int colorId, int stylesId) {
        btn.setTextAppearance(context, stylesId);
        btn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, colorId)));
    }

    /**
     * For example, 1500000 becomes "Rp. 1,500,000".
     */
    public static String formatRupiah(int value) {
        return formatCurrency(value, "Rp. ");
    }

    /**
     * Locale.US fixes the grouping separator to a comma whatever the device locale is. The pattern
     * has no fraction part, so only whole units are printed. A negative value gets its minus sign
     * after the prefix, for example "Rp. -2,500".
     */
    public static String formatCurrency(int value, String currency) {
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        df.applyPattern("#,###");
        return currency + df.format(value);
    }

    /**
     * Every log helper below prefixes its tag this way, so "Upload" becomes
     * "TransportRuntime.Upload".
     */
    public static String getTransportTag(String str) {
        return "TransportRuntime." + str;
    }

    public static void logInfo(String tag, String message) {
        android.util.Log.i(getTransportTag(tag), message);
    }

    public static void logError(String tag, String message, Throwable exception) {
        android.util.Log.e(getTransportTag(tag), message, exception);
    }

    /**
     * message is a String.format pattern with a single argument; a pattern with more slots than
     * arguments throws MissingFormatArgumentException.
     */
    public static void logDebug(String tag, String message, Object object) {
        android.util.Log.d(getTransportTag(tag), String.format(message, object));
    }

    /**
     * Same as logDebug but with any number of format arguments.
     */
    public static void logDebugArgs(String tag, String message, Object... args) {
        android.util.Log.d(getTransportTag(tag), String.format(message, args));
    }

    /**
     * Sends the two subdistrict ids, the weight, the declared item value and both coordinate pairs
     * as string parameters to the price endpoint, and TarifResponseParser turns the reply into a
     * call on callback. Both areas and both coordinate objects must be non-null, because their
     * fields are read directly.
     */
    public static void requestPrice(Area origin, Area destination, float weight, int itemValue, Coordinates originCoord, Coordinates destinationCoord, TarifCallback callback) {
        Map<String, String> params = new HashMap<>();

        params.put("origin", String.valueOf(origin.subdistrictId));
        params.put("destination", String.valueOf(destination.subdistrictId));
        params.put("weight", String.valueOf(weight));
        params.put("value", String.valueOf(itemValue));
        params.put("origin_lat", String.valueOf(originCoord.latitude));
        params.put("origin_long", String.valueOf(originCoord.longitude));
        params.put("destination_lat", String.valueOf(destinationCoord.latitude));
        params.put("destination_long", String.valueOf(destinationCoord.longitude));

        MyApplication.instance.apiClient.request("price", params, new TarifResponseParser(callback));
    }

    /**
     * Only the method parameter is sent; the amount comes back to callback through
     * BalanceResponseHandler.
     */
    public static void requestVoucherAmount(BalanceCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "voucher");

        MyApplication.instance.apiClient.request("voucher/amount", params, new BalanceResponseHandler(callback));
    }

    /**
     * Builds a three-part token: a fixed header, a base64url claim set and an HMAC-SHA256
     * signature over "header.claims". The signing key is the MD5 hex of key followed by secret.
     * The body claim holds the MD5 hex of body rather than body itself, so a receiver must hash
     * the same body to check it. If building the claims fails, the method returns an empty string.
     */
    public static String createJwt(String body, String key, String secret) {
        StringBuilder sb = new StringBuilder();

        try {
            // The integer division drops the milliseconds, so iat is in whole seconds since the
            // epoch.
            long timestamp = System.currentTimeMillis() / 1000;
            // A null key or secret falls back to the values in SigningCredentials.
            key = key != null ? key : SigningCredentials.instance.key;
            secret = secret != null ? secret : SigningCredentials.instance.secret;

            String hashedKey = HashUtils.md5Hex(key + secret);

            JSONObject claim = new JSONObject();

            claim.put("sub", key);
            claim.put("iat", timestamp);
            claim.put("app", "mcash");
            claim.put("body", HashUtils.md5Hex(body));

            // URL-safe, unpadded and unwrapped, so the segment can be used in a header or a URL as
            // is.
            String encodedBody = Base64.encodeToString(claim.toString().getBytes(), Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);

            // An already-encoded header segment, used unchanged both in the signed content and in
            // the result.
            String header = "eyJhbGciOiJIUzI1NiIsInR5cCI6IkpXVCJ9";
            sb.append(header).append(".").append(encodedBody);

            String content = sb.toString();

            String hashedContent = "";

            // If signing fails, the error is logged and hashedContent stays empty, so the returned
            // token ends with a bare dot.
            try {
                byte[] hashedByte = hashedKey.getBytes();
                byte[] contentByte = content.getBytes();

                Mac mac = Mac.getInstance("HmacSHA256");

                mac.init(new SecretKeySpec(hashedByte, "HmacSHA256"));
                hashedContent = Base64.encodeToString(mac.doFinal(contentByte),  Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
            } catch (Exception e) {
                Log.e("TAG", e.getMessage());
            }

            return header + "." + encodedBody + "." + hashedContent;
        } catch (Exception e) {
            Log.e("TAG", e.getMessage());
        }

        return "";
    }

    public static void requestAddressList(int addressType, AddressListListener listener) {
        Map<String, String> params = new HashMap<>();

        // Type 13 requests origin addresses, anything else destination addresses
        params.put("kind", addressType == 13 ? "origin" : "destination");

        MyApplication.instance.apiClient.request("address/list", params, new AddressListResponseHandler(listener));
    }

    /**
     * The reply is handed to listener through ShipmentResponseHandler.
     */
    public static void requestOrderSummary(String voucherCode, ShipmentListener listener) {
        Map<String, String> params = new HashMap<>();

        params.put("voucher_code", voucherCode);

        MyApplication.instance.apiClient.request("order/summary", params, new ShipmentResponseHandler(listener));
    }

    /**
     * Alternates characters, starting with callingCode, so callingCode must be the same length as
     * phone or exactly one longer. For "123" and "45" the loop appends 1, 4, 2, 5, 3 and gives
     * "14253". With equal lengths the result ends with the last character of phone.
     */
    public static String interleave(String callingCode, String phone) {

        int distance = callingCode.length() - phone.length();

        if ( distance < 0 || distance > 1 ) {
            throw new IllegalArgumentException("Invalid input received");
        }

        StringBuilder sb = new StringBuilder(callingCode.length() + phone.length());

        for (int i = 0; i < callingCode.length(); i++) {
            sb.append(callingCode.charAt(i));

            if (phone.length() > i) {
                sb.append(phone.charAt(i));
            }
        }

        return sb.toString();
    }

    /**
     * Shifts the value up by 16384 so that the int cast, which truncates toward zero, acts on a
     * positive number, and then shifts back. The added fraction just under 1 lifts any non-integer
     * to the next whole number while an exact integer stays put: 2.3 gives 16387.29… → 16387 → 3,
     * 2.0 gives 16386.99… → 16386 → 2, and -1.5 gives 16383.49… → -1. At or below -16384 the sum
     * is no longer positive, and the shift trick no longer gives the ceiling.
     */
    public static int ceilToInt(float fl) {
        return (int) (fl + 16384.999999999996) - 16384;
    }

    /**
     * Uses the same shift without the fraction, so truncation becomes a floor: -1.5 gives 16382.5
     * → 16382 → -2, and 2.7 gives 16386.7 → 2.
     */
    public static int floorToInt(float fl) {
        return (int) (fl + 16384.0) - 16384;
    }

    /**
     * "0812" becomes "62812", "812" becomes "62812", and a number that already starts with 62 is
     * kept as is. An empty string becomes "62".
     */
    public static String toInternationalPhone(String source) {
        if(!source.startsWith("62")) {
            if (source.startsWith("0")) return "62" + source.substring(1);
            else return "62" + source;
        } else {
            return source;
        }
    }

    /**
     * "62812" becomes "0812"; anything that does not start with 62 is returned unchanged.
     */
    public static String toLocalPhone(String source) {
        if(source.startsWith("62")) {
            return "0" + source.substring(2);
        } else {
            return source;
        }
    }

    /**
     * A missing key gives an empty string instead of the JSONException that getString would throw.
     */
    public static String optString(JSONObject data, String key) throws JSONException {
        return data.has(key) ? data.getString(key) : "";
    }

    /**
     * A missing key gives 0; a present value that cannot be read as an int still throws
     * JSONException.
     */
    public static int optInt(JSONObject data, String key) throws JSONException {
        return data.has(key) ? data.getInt(key) : 0;
    }

    /**
     * With equal values a is returned. If either value is NaN the comparison is false and a is
     * returned, so min(NaN, 1) is NaN but min(1, NaN) is 1.
     */
    public static float min(float a, float b) {
        if (a > b) {
            return b;
        } else {
            return a;
        }
    }

    /**
     * String concatenation turns null into the text "null" instead of throwing.
     */
    public static String toString(String str){
        return "" + str;
    }

    /**
     * Accepts a Double, a numeric string or any other Number, so an Integer 5 gives 5.0. A missing
     * key or an empty string gives 0, a non-numeric string throws NumberFormatException, and a
     * value that is not a Number, such as a boolean, fails the cast with ClassCastException.
     */
    public static double optDouble(JSONObject data, String key) throws JSONException {
        if(data.has(key)) {
            Object value = data.get(key);
            if(value instanceof Double) {
                return (double) value;
            } else if(value instanceof String) {
                String valueStr = (String) value;
                if(!valueStr.isEmpty()) {
                    return Double.parseDouble(valueStr);
                }
            } else {
                return ((Number) value).doubleValue();
            }
        }
        return 0;
    }

    /**
     * The cast truncates the scaled value, so at a density of 2.0, 1.3dp gives 2.6 and then 2
     * pixels.
     */
    public static int dpToPx(float dp, Context context){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * An empty or null dir gives the cache directory itself; otherwise the subfolder is created,
     * along with any missing parents, before its path is returned.
     */
    public static String getCacheDirectory(Context context, String dir) {
        String s = context.getCacheDir().getPath() + (TextUtils.isEmpty(dir) ? "" : "/" + dir);
        File dirs = new File(s);
        if (!dirs.exists()) dirs.mkdirs();
        return s;
    }

    /**
     * Appends -dev when the base URL contains dev.v2 in any letter case; getBaseUrl must not
     * return null.
     */
    public static String getAppVersion(Context context) {
        String env = "-dev";
        boolean dev = MyApplication.instance.getBaseUrl().toLowerCase().contains("dev.v2");
        return context.getString(R.string.app_ver, VERSION, String.valueOf(VERSION_CODE)) + (dev ? env : "");
    }

    /**
     * Flattens a view tree depth first. A plain view yields a one-element list. A group is never
     * listed on its own but once before each child's subtree, so a group G with leaf children A
     * and B gives [G, A, G, B], and a group with no children gives an empty list.
     */
    public static ArrayList<View> collect(View view) {
        if (!(view instanceof ViewGroup)) {
            ArrayList<View> views = new ArrayList<>();
            views.add(view);
            return views;
        }

        ArrayList result = new ArrayList<>();
        ViewGroup vg = (ViewGroup) view;

        // Each child's subtree is added preceded by this view
        for (int i = 0; i < vg.getChildCount(); i++) {
            View v = vg.getChildAt(i);
            ArrayList viewArrayList = new ArrayList<>();
            viewArrayList.add(view);
            viewArrayList.addAll(collect(v));
            result.addAll(viewArrayList);
        }

        return result;
    }
}
