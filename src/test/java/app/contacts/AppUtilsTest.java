/*
 * Checks the AppUtils helpers: JWT creation, phone number conversion, rupiah formatting and
 * lenient JSON reads. The test rebuilds the expected token itself: verify checks the header and
 * recomputes the HS256 signature, using as the HMAC key the lowercase hex MD5 of the key joined to
 * the secret. When createJwt is given no key or secret, it takes them from the shared
 * SigningCredentials instance, so the test sets those fields and then clears them again.
 */
package app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.ui.SigningCredentials;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // BigInteger drops leading zero bytes, so %032x pads the hex back to 32 digits; a digest
        // starting 0x0a would otherwise lose its first "0".
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** The token's claims, after checking its header and its HS256 signature with key + secret. */
    private static JSONObject verify(String jwt, String key, String secret) throws Exception {
        // The -1 limit keeps trailing empty parts, so a token ending in "." still splits into
        // three and reaches the signature check.
        String[] parts = jwt.split("\\.", -1);
        assertEquals(3, parts.length);
        JSONObject header = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[0]), StandardCharsets.UTF_8));
        assertEquals("HS256", header.getString("alg"));
        assertEquals("JWT", header.getString("typ"));
        Mac mac = Mac.getInstance("HmacSHA256");
        // The HMAC key is the ASCII text of the hex digest, not the raw 16 bytes; with null key
        // and secret, Java concatenation hashes "nullnull".
        mac.init(new SecretKeySpec(md5(key + secret).getBytes(StandardCharsets.US_ASCII), "HmacSHA256"));
        byte[] signature = mac.doFinal((parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII));
        // The expected signature is base64url without padding, matching the token's third part
        // exactly.
        assertEquals(Base64.getUrlEncoder().withoutPadding().encodeToString(signature), parts[2]);
        return new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
    }

    @Test
    public void theJwtSignsTheBodysMd5WithTheKeyAndSecret() throws Exception {
        String body = "{\"method\":\"voucher\"}";
        long now = System.currentTimeMillis() / 1000;
        JSONObject claims = verify(AppUtils.createJwt(body, "6281234567890", "rahasia1"), "6281234567890", "rahasia1");
        assertEquals("6281234567890", claims.getString("sub"));
        assertEquals("mcash", claims.getString("app"));
        assertEquals(md5(body), claims.getString("body"));
        // iat is in seconds; a 5 second margin covers the time between reading the clock and
        // signing.
        assertTrue(Math.abs(claims.getLong("iat") - now) <= 5);

        // No key or secret given: the signed-in user's, from SigningCredentials; a guest has no sub.
        SigningCredentials.instance.key = "6285700000001";
        SigningCredentials.instance.secret = "kunci99";
        assertEquals("6285700000001", verify(AppUtils.createJwt(body, null, null), "6285700000001", "kunci99").getString("sub"));
        SigningCredentials.instance.key = null;
        SigningCredentials.instance.secret = null;
        // Cleared credentials act as a guest: the token still verifies but carries no sub claim.
        assertFalse(verify(AppUtils.createJwt(body, null, null), null, null).has("sub"));
    }

    @Test
    public void phoneNumbersTurnBetweenLocalAndInternationalForm() {
        // A leading 0 or a bare 8 becomes the 62 prefix, and a number that already starts with 62
        // is left unchanged.
        assertEquals("6281234567890", AppUtils.toInternationalPhone("081234567890"));
        assertEquals("6281234567890", AppUtils.toInternationalPhone("81234567890"));
        assertEquals("6281234567890", AppUtils.toInternationalPhone("6281234567890"));
        assertEquals("081234567890", AppUtils.toLocalPhone("6281234567890"));
        assertEquals("081234567890", AppUtils.toLocalPhone("081234567890"));
    }

    @Test
    public void rupiahAreGroupedByThousandsWithCommas() {
        assertEquals("Rp. 1,500,000", AppUtils.formatRupiah(1500000));
        assertEquals("Rp. 500", AppUtils.formatRupiah(500));
        assertEquals("Rp. 0", AppUtils.formatRupiah(0));
    }

    @Test
    public void missingKeysReadAsEmptyOrZeroAndPresentOnesAsTheirValue() throws Exception {
        // Values are a mix of numeric strings, a real number, an empty string and text, to cover
        // each kind of read.
        JSONObject data = new JSONObject("{\"id\": \"12\", \"weight\": \"2.5\", \"value\": 3, \"note\": \"\", \"name\": \"x\"}");
        assertEquals("", AppUtils.optString(data, "label"));
        assertEquals(0, AppUtils.optInt(data, "subdistrict_id"));
        assertEquals(0, AppUtils.optDouble(data, "latitude"), 0);
        assertEquals("12", AppUtils.optString(data, "id"));
        assertEquals(12, AppUtils.optInt(data, "id"));
        assertEquals(2.5, AppUtils.optDouble(data, "weight"), 0);
        // A JSON number 3 reads back as 3.0.
        assertEquals(3, AppUtils.optDouble(data, "value"), 0);
        // An empty string reads as 0 rather than throwing.
        assertEquals(0, AppUtils.optDouble(data, "note"), 0);
        try {
            // Text such as "x" is not lenient: optInt throws JSONException.
            AppUtils.optInt(data, "name");
            fail("a value that is no int");
        } catch (JSONException expected) {
            // as documented: it throws
        }
    }
}
