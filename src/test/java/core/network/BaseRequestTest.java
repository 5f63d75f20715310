/*
 * Tests of how a BaseRequest client passes the server's answer to a ResponseCallback. Answer
 * records which callback ran, with its message and body, and post sends one request and waits
 * until that happens. The cases are a JSON answer, HTTP 401 before and after the session signs
 * requests, a wrong secret, and a connection that cannot be made.
 */
package core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenlator.logistic.library.MyApplication;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import app.AppTestBase;
import app.ui.ApiRequest;
import app.ui.AuthenticatedRequest;
import app.ui.UserSession;

public class BaseRequestTest extends AppTestBase {

    /** What the parser handed the callback. */
    static class Answer implements ResponseCallback {
        /**
         * success is boxed so that null means no callback has run yet; post waits on exactly that.
         */
        Boolean success;
        String message;
        JSONObject body;

        @Override
        public void onSuccess(JSONObject response, String message) {
            success = true;
            this.message = message;
            body = response;
        }

        @Override
        public void onError(String message, JSONObject response) {
            success = false;
            this.message = message;
            body = response;
        }
    }

    private static Answer post(BaseRequest client, String endpoint, Map<String, String> params) {
        Answer answer = new Answer();
        client.request(endpoint, params, answer);
        waitFor(endpoint, () -> answer.success != null);
        return answer;
    }

    @Test
    public void aJsonAnswerGoesToOnSuccessWithItsMessage() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("flavor", "mcash");
        // Only the requested keys come back: max_weight is present and info_home is not.
        params.put("key", "max_weight,card_cs");
        Answer answer = post(MyApplication.instance.apiClient, "settings", params);
        assertTrue(answer.success);
        assertEquals("OK", answer.message);
        assertEquals(50, answer.body.getJSONObject("data").getInt("max_weight"));
        assertFalse(answer.body.getJSONObject("data").has("info_home"));
    }

    @Test
    public void anHttpErrorGoesToOnErrorWithTheServersMessageUntilTheRequestIsSigned() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("method", "voucher");
        Answer guest = post(MyApplication.instance.apiClient, "voucher/amount", params);
        assertFalse(guest.success);
        assertEquals("Sesi tidak valid, silakan login kembali", guest.message);
        // On an HTTP error the body is still parsed and passed to onError, here carrying status
        // 401.
        assertEquals(401, guest.body.getInt("status"));

        // Signed in, the shared client signs with the session's handphone and password.
        signedIn();
        Answer user = post(MyApplication.instance.apiClient, "voucher/amount", params);
        assertTrue(user.success);
        assertEquals(0, user.body.getJSONObject("data").getInt("voucher"));

        // ApiRequest signs with the key and secret it is given.
        ApiRequest api = new ApiRequest(MyApplication.instance, MyApplication.instance.getBaseUrl());
        api.signatureKey = UserSession.instance.handphone;
        // The right key with a wrong secret is still refused with 401.
        api.signatureSecret = "salah";
        Answer wrong = post(api, "voucher/amount", params);
        assertFalse(wrong.success);
        assertEquals(401, wrong.body.getInt("status"));
    }

    @Test
    public void aNetworkErrorGoesToOnErrorWithItsTextAndNoBody() {
        // Port 1 on the loopback address makes the connection fail before any HTTP exchange.
        AuthenticatedRequest client = new AuthenticatedRequest(MyApplication.instance, "http://127.0.0.1:1/");
        Answer answer = post(client, "settings", new HashMap<>());
        assertFalse(answer.success);
        // The error text must mention the failed connect. With no response to parse, the body is
        // null.
        assertTrue(answer.message, answer.message.contains("Connect"));
        assertNull(answer.body);
    }
}
