/*
 * Builds request headers for the HTTP client: either a single access-token header, or Host, Date
 * and an HMAC-SHA1 Authorization header. The signed variants take the current GMT date and sign it
 * together with the request line using fixed credentials. The same date string goes into both the
 * Date header and the signature, so the header carries exactly the date that was signed. Small
 * helpers for a locale tag and same-day checks on timestamps sit alongside.
 */
package com.talvavan.constellation.tool;

import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.model.HttpHeaders;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import oms.mmc.codec.ByteEncoder;
import oms.mmc.util.DebugLog;

public class HttpHeaderUtils {
    private static final String HTTP_TAG = "[constellation][http]";

    public static HttpHeaders createTokenHeaders(String userToken) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("X-ACCESS-TOKEN", userToken);
        // Only a mask is logged, never the token value.
        DebugLog.log(HTTP_TAG, "Header X-ACCESS-TOKEN===>***");
        return headers;
    }


    public static HttpHeaders createSignedHeaders(String host, String method, String path) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("Host", host);
        // The date is read once and reused; a second read could fall in a later second and no
        // longer match the signed text.
        String date = getGmtDate();
        headers.put("Date", date);
        String authorization = signRequest(method, date, path);
        headers.put("Authorization", authorization);
        DebugLog.log(HTTP_TAG, "Header Host===>" + host);
        DebugLog.log(HTTP_TAG, "Header Date===>" + date);
        DebugLog.log(HTTP_TAG, "Header Authorization===>" + authorization);
        return headers;
    }

    public static HttpHeaders createUrlSignedHeaders(String host, String method, String path) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("Host", host);
        String date = getGmtDate();
        headers.put("Date", date);
        // Same as createSignedHeaders except that the username and secret come from
        // getApiCredentials.
        String authorization = signRequestWithCredentials(method, date, path);
        headers.put("Authorization", authorization);
        DebugLog.log(HTTP_TAG, "Header url===>" + path);
        DebugLog.log(HTTP_TAG, "Header Host===>" + host);
        DebugLog.log(HTTP_TAG, "Header Date===>" + date);
        DebugLog.log(HTTP_TAG, "Header Authorization===>" + authorization);
        return headers;
    }

    public static String getGmtDate() {
        final Date currentTime = new Date();
        final SimpleDateFormat dateFormat =
                new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormat.format(currentTime);
    }

    public static String signRequest(String method, String date, String path) {
        return buildAuthorization("YOUR_HMAC_USERNAME", method, path, "HTTP/1.1",
                "YOUR_HMAC_SECRET", date);
    }

    public static String signRequestWithCredentials(String method, String date, String path) {
        return buildAuthorization(getApiCredentials()[0], method, path, "HTTP/1.1", getApiCredentials()[1], date);
    }

    /**
     * Joins the default locale's language and country in lowercase, so en and US give en_us, and a
     * locale without a country gives just en; the context is not read.
     */
    public static String getLocaleTag(Context context) {
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();      //语言
        String country = locale.getCountry();    //国家/区域
        String localeStr = lang + (TextUtils.isEmpty(country) ? "" : "_" + country);
        localeStr = localeStr.toLowerCase();
        return localeStr;
    }

    public static String buildAuthorization(String username, String method, String url, String version,
                                             String secret, String date) {
        // The signed text is a date line followed by the request line, so method GET and path /a
        // give "date: <date>\nGET /a HTTP/1.1"; the headers field "date request-line" names these
        // two parts in that order.
        String headers = String.format("date: %1$s\n%2$s %3$s %4$s", date, method, url, version);
        DebugLog.log(HTTP_TAG, "Headers===>" + headers);
        try {
            // The signature is the HMAC-SHA1 digest encoded by ByteEncoder; any exception is
            // printed and null is returned, which callers then put as the Authorization value.
            return String.format("hmac username=\"%1$s\",algorithm=\"%2$s\",headers=\"%3$s\",signature=\"%4$s\"",
                    username, "hmac-sha1", "date request-line", ByteEncoder.encode(hmacSha1(headers, secret)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 是否同一天
     *
     * @return true 同一天  false不同天
     */
    public static boolean isSameDayMillis(long t1, long t2) {
        Calendar c1 = Calendar.getInstance();
        // Both calendars use the default time zone, so the result depends on the device: 23:30 and
        // 00:30 UTC on consecutive days are different days in UTC but the same day at UTC-1.
        c1.clear();
        c1.setTimeInMillis(t1);

        Calendar c2 = Calendar.getInstance();
        c2.clear();
        c2.setTimeInMillis(t2);

        return isSameDay(c1, c2);
    }

    /**
     * 是否同一天
     */
    public static boolean isSameDay(Calendar c1, Calendar c2) {
        // Year, month and day of month must all match; the day alone would also match the same
        // date in other months.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
                && c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH);
    }

    public static byte[] hmacSha1(String message, String key)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        // Key and message are both UTF-8 encoded, and the result is always a 20-byte SHA-1 digest
        // whatever the input length.
        byte[] secret = key.getBytes("UTF-8");
        SecretKeySpec signingKey = new SecretKeySpec(secret, "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);
        return mac.doFinal(message.getBytes("UTF-8"));
    }

    /**
     * Returns a new two-element array on each call: index 0 is the username and index 1 the
     * secret.
     */
    public static String[] getApiCredentials() {
        return new String[] {
                "YOUR_API_USERNAME",
                "YOUR_API_SECRET"
        };
    }
}
