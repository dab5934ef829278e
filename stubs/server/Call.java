// Part of the stand-in server for the app's hosts, which this machine cannot reach.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * One request to the stand-in server: its query and form params and headers, and the answer
 * written back as JSON or bytes with a status.
 */
public final class Call {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern AUTH = Pattern.compile("username=\"([^\"]*)\".*signature=\"([^\"]*)\"");

    private final HttpExchange exchange;
    private final Map<String, String> params = new HashMap<>();

    Call(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        parse(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    public String method() {
        return exchange.getRequestMethod();
    }

    public String path() {
        return exchange.getRequestURI().getPath();
    }

    /** The query or form param, or null when the request has none of that name. */
    public String param(String name) {
        return params.get(name);
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The raw request body (a form body is already read into the params). */
    public byte[] body() throws IOException {
        return exchange.getRequestBody().readAllBytes();
    }

    /** Writes the body (a Map, List, String or number) as JSON. */
    public void json(int status, Object body) throws IOException {
        bytes(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** Writes {"msg": msg}. */
    public void error(int status, String msg) throws IOException {
        json(status, obj("msg", msg));
    }

    public void bytes(int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A JSON object from its keys and values in turn: obj("a", 1, "b", "x"). */
    public static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private void parse(String encoded) throws UnsupportedEncodingException {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!params.containsKey(name)) params.put(name, value);
        }
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Whether the Authorization header signs "date: DATE\nMETHOD PATH HTTP/1.1" with HMAC-SHA1
     * under the secret that the credentials (user name to secret) hold for its user.
     */
    boolean signedWith(JsonObject credentials) {
        Matcher auth = AUTH.matcher(String.valueOf(header("Authorization")));
        String date = header("Date");
        if (!auth.find() || date == null || !credentials.has(auth.group(1))) {
            return false;
        }
        String text = "date: " + date + "\n" + method() + " " + path() + " HTTP/1.1";
        return hmacSha1(credentials.get(auth.group(1)).getAsString(), text).equals(auth.group(2));
    }

    /** The Base64 HMAC-SHA1 of the text under the secret. */
    static String hmacSha1(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A data file of stubs/server/data, read from the class path. */
    static byte[] dataBytes(String name) {
        try (InputStream in = Call.class.getResourceAsStream("/server/data/" + name)) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A JSON data file of stubs/server/data. */
    static JsonElement data(String name) {
        return new JsonParser().parse(new String(dataBytes(name), StandardCharsets.UTF_8));
    }
}
