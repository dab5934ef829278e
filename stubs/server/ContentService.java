// Part of the stand-in server for the app's hosts, which this machine cannot reach.
package server;

import static server.Call.empty;
import static server.Call.nullToEmpty;
import static server.Call.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The content paths of api.constellation.example, api-xz.constellation.example and
 * api.horoscope.example: articles, shows, hots, asks, guides, ads and fortunes, answered from the
 * data files in server/data; comments (per article) and favourites (per X-ACCESS-TOKEN) in memory.
 * The ad list and the fortunes must be signed with the credentials of credentials.json; the
 * fortune reply is AES/CBC encrypted with the key and IV of fortune_cipher.properties, the
 * settings that the app reads too.
 */
final class ContentService {

    private static final Pattern NUMBER = Pattern.compile("\\{(star|score):(\\d+)\\}");
    private static final Pattern SIGN = Pattern.compile("\\{sign(?:\\+(\\d+))?\\}");

    private final List<JsonObject> articles = new ArrayList<>();
    private final JsonObject shows = Call.data("shows.json").getAsJsonObject();
    private final JsonObject hots = Call.data("hots.json").getAsJsonObject();
    private final JsonObject asks = Call.data("asks.json").getAsJsonObject();
    private final JsonObject guides = Call.data("guides.json").getAsJsonObject();
    private final JsonObject ads = Call.data("ads.json").getAsJsonObject();
    private final JsonObject fortunes = Call.data("fortunes.json").getAsJsonObject();
    private final JsonObject credentials = Call.data("credentials.json").getAsJsonObject();
    private final Properties cipher = new Properties();
    private final Map<String, List<Map<String, Object>>> comments = new HashMap<>();
    private final Map<String, Set<String>> favourites = new HashMap<>();

    ContentService(StandInServer server) {
        for (JsonElement article : Call.data("articles.json").getAsJsonArray()) {
            articles.add(article.getAsJsonObject());
        }
        try (InputStream in = ContentService.class.getResourceAsStream("/fortune_cipher.properties")) {
            cipher.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.route("GET", "/ad_operating/v2/list", this::ads);
        server.route("GET", "/hot", call -> call.json(200, hots));
        server.route("GET", "/show", this::show);
        server.route("GET", "/ask", call -> call.json(200, asks));
        server.route("GET", "/guide", this::guide);
        server.route("GET", "/algorithm/v1/constellation", this::fortune);
        server.route("GET", "/constellation/all/fortune", this::allFortune);
        server.route("GET", "/article/constellation", this::articles);
        server.route("GET", "/article/constellation/hot", this::hotArticles);
        server.route("GET", "/article/constellation/news", this::news);
        server.route("GET", "/article/constellation/search", this::search);
        server.route("GET", "/article/content", this::content);
        server.route("GET", "/article/commentList", this::commentList);
        server.route("POST", "/article/addComment", this::addComment);
        server.route("POST", "/article/collection", this::addFavourite);
        server.route("PUT", "/article/collection", this::removeFavourite);
        server.route("GET", "/article/collection", this::favouriteList);
    }

    private void ads(Call call) throws IOException {
        if (!signed(call)) return;
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement ad : ads.getAsJsonArray("list")) {
            if (ad.getAsJsonObject().get("location").getAsString().equals(call.param("location"))) {
                found.add(ad.getAsJsonObject());
            }
        }
        found.sort(Comparator.comparingInt(ad -> ad.get("sort").getAsInt()));
        call.json(200, obj("list", found));
    }

    /** Type "goods" gives the goods, any other the experts. */
    private void show(Call call) throws IOException {
        call.json(200, section(call, shows.getAsJsonObject("goods".equals(call.param("type")) ? "goods" : "ask")));
    }

    private void guide(Call call) throws IOException {
        JsonObject guide = guides.getAsJsonObject(String.valueOf(call.param("type")));
        if (guide == null) {
            call.json(400, obj("code", 400, "msg", "type must be report or test"));
            return;
        }
        call.json(200, section(call, guide));
    }

    /** One page of a section of shows or guides, with its image and more-link. */
    private static Map<String, Object> section(Call call, JsonObject section) {
        List<JsonElement> all = new ArrayList<>();
        section.getAsJsonArray("list").forEach(all::add);
        int perPage = intParam(call, "per_page", section.has("per_page") ? section.get("per_page").getAsInt() : 10);
        Map<String, Object> answer = page(all, intParam(call, "page", 1), perPage, "pager");
        answer.put("img", section.has("img") ? section.get("img").getAsString() : "");
        answer.put("more", section.get("more").getAsString());
        return answer;
    }

    /** The asked sign's fortune for the asked period, encrypted. */
    private void fortune(Call call) throws IOException {
        if (!signed(call)) return;
        String type = String.valueOf(call.param("type"));
        JsonObject period = fortunes.getAsJsonObject("periods").getAsJsonObject(type);
        int sign = intParam(call, "constellation", -1);
        if (period == null || sign < 0 || sign > 11) {
            call.json(400, obj("ret", 400, "msg", "unknown sign or period", "data", ""));
            return;
        }
        int seed = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) + ("tomorrow".equals(type) ? 1 : 0);
        JsonObject plain = new JsonObject();
        plain.addProperty("ret", 0);
        plain.addProperty("msg", "success");
        plain.add("data", fill(period, sign, seed));
        call.json(200, obj("ret", 0, "msg", "success", "data", encrypt(ascii(plain.toString()))));
    }

    /** The reminder's fortune of every period for star_id 1-12 (not encrypted). */
    private void allFortune(Call call) throws IOException {
        if (!signed(call)) return;
        int sign = intParam(call, "star_id", 0) - 1;
        if (sign < 0 || sign > 11) {
            call.json(400, obj("status", 400, "msg", "star_id must be 1-12"));
            return;
        }
        int seed = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        call.json(200, obj("status", 0, "msg", "success", "content", fill(fortunes.getAsJsonObject("all"), sign, seed)));
    }

    private void articles(Call call) throws IOException {
        String type = call.param("type");
        String category = call.param("category");
        listArticles(call, article -> (empty(type) || type.equals(text(article, "type")))
                && (empty(category) || category.equals(text(article, "category"))));
    }

    private void news(Call call) throws IOException {
        listArticles(call, article -> "news".equals(text(article, "type")));
    }

    /** Articles whose title or subtitle holds the keyword, any letter case. */
    private void search(Call call) throws IOException {
        String keyword = call.param("keyword");
        if (empty(keyword)) {
            call.json(400, obj("code", 400, "msg", "keyword needed"));
            return;
        }
        String lower = keyword.toLowerCase(Locale.ROOT);
        listArticles(call, article -> text(article, "title").toLowerCase(Locale.ROOT).contains(lower)
                || text(article, "sub_title").toLowerCase(Locale.ROOT).contains(lower));
    }

    /** The articles that keep takes, newest first, one page of them without their bodies. */
    private void listArticles(Call call, Predicate<JsonObject> keep) throws IOException {
        List<JsonObject> summaries = new ArrayList<>();
        articles.stream().filter(keep).sorted(Comparator.comparing((JsonObject a) -> text(a, "updated_at")).reversed())
                .forEach(article -> summaries.add(summary(article)));
        call.json(200, page(summaries, intParam(call, "page", 1), intParam(call, "per_page", 10), "pager"));
    }

    /** The most read articles, as a section with the top one's cover. */
    private void hotArticles(Call call) throws IOException {
        List<JsonObject> found = new ArrayList<>(articles);
        found.sort(Comparator.comparingInt((JsonObject a) -> a.get("views").getAsInt()).reversed());
        List<JsonObject> summaries = new ArrayList<>();
        for (JsonObject article : found) summaries.add(summary(article));
        Map<String, Object> answer = page(summaries, intParam(call, "page", 1), intParam(call, "per_page", 3), "pager");
        List<?> list = (List<?>) answer.get("list");
        answer.put("img", list.isEmpty() ? "" : text((JsonObject) list.get(0), "cover"));
        answer.put("more", "");
        call.json(200, answer);
    }

    private void content(Call call) throws IOException {
        JsonObject article = article(call.param("article_id"));
        if (article == null) {
            call.json(404, obj("code", 404, "msg", "no such article"));
            return;
        }
        call.json(200, obj("id", text(article, "id"), "title", text(article, "title"),
                "updated_at", text(article, "updated_at"), "data", text(article, "data")));
    }

    private synchronized void commentList(Call call) throws IOException {
        String articleId = call.param("article_id");
        if (article(articleId) == null) {
            call.json(404, obj("code", 404, "msg", "no such article"));
            return;
        }
        List<Map<String, Object>> all = new ArrayList<>(comments.getOrDefault(articleId, new ArrayList<>()));
        int page = intParam(call, "page", 1);
        Map<String, Object> answer = page(all, page, intParam(call, "size", 10), null);
        answer.put("page", page);
        answer.put("count", all.size());
        call.json(200, answer);
    }

    private synchronized void addComment(Call call) throws IOException {
        String articleId = call.param("article_id");
        String comment = call.param("comment");
        if (token(call) == null) return;
        if (article(articleId) == null || empty(comment)) {
            call.json(400, obj("code", 400, "msg", "article_id and comment needed"));
            return;
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
        comments.computeIfAbsent(articleId, id -> new ArrayList<>()).add(0, obj("article_id", articleId,
                "user_id", nullToEmpty(call.param("user_id")), "username", nullToEmpty(call.param("username")),
                "avatar", "", "comment", comment, "created_at", now));
        call.json(200, obj("code", 0, "msg", "success"));
    }

    private synchronized void addFavourite(Call call) throws IOException {
        String token = token(call);
        if (token == null) return;
        String articleId = call.param("article_id");
        if (article(articleId) == null) {
            call.json(400, obj("code", 400, "msg", "no such article"));
            return;
        }
        favourites.computeIfAbsent(token, t -> new LinkedHashSet<>()).add(articleId);
        call.json(200, obj("code", 0, "msg", "success"));
    }

    private synchronized void removeFavourite(Call call) throws IOException {
        String token = token(call);
        if (token == null) return;
        favourites.getOrDefault(token, new LinkedHashSet<>()).remove(call.param("article_id"));
        call.json(200, obj("code", 0, "msg", "success"));
    }

    /** The token's favourites, the latest first. */
    private synchronized void favouriteList(Call call) throws IOException {
        String token = token(call);
        if (token == null) return;
        List<Map<String, Object>> all = new ArrayList<>();
        for (String id : favourites.getOrDefault(token, new LinkedHashSet<>())) {
            all.add(0, obj("article_id", id, "title", text(article(id), "title")));
        }
        call.json(200, page(all, intParam(call, "page", 1), intParam(call, "per_page", 10), "page"));
    }

    /** The call's X-ACCESS-TOKEN, or null after answering 401. */
    private static String token(Call call) throws IOException {
        String token = call.header("X-ACCESS-TOKEN");
        if (empty(token)) {
            call.json(401, obj("code", 401, "msg", "not logged in"));
            return null;
        }
        return token;
    }

    /**
     * Whether the Authorization header signs "date: DATE\nMETHOD PATH HTTP/1.1" with HMAC-SHA1
     * under a known user's secret; else answers 401.
     */
    private boolean signed(Call call) throws IOException {
        if (call.signedWith(credentials)) return true;
        call.json(401, obj("code", 401, "ret", 401, "msg", "bad signature", "data", ""));
        return false;
    }

    /** AES/CBC/NoPadding of the text padded with spaces, in Base64. */
    private String encrypt(String text) {
        try {
            byte[] plain = text.getBytes(StandardCharsets.US_ASCII);
            byte[] padded = Arrays.copyOf(plain, (plain.length + 15) / 16 * 16);
            Arrays.fill(padded, plain.length, padded.length, (byte) ' ');
            Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(cipher.getProperty("key").getBytes(StandardCharsets.US_ASCII), "AES"),
                    new IvParameterSpec(cipher.getProperty("iv").getBytes(StandardCharsets.US_ASCII)));
            return Base64.getEncoder().encodeToString(aes.doFinal(padded));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** JSON text with every non-ASCII character escaped, so its bytes are the same in any charset. */
    private static String ascii(String json) {
        StringBuilder out = new StringBuilder();
        for (char ch : json.toCharArray()) {
            out.append(ch < 0x80 ? String.valueOf(ch) : String.format("\\u%04x", (int) ch));
        }
        return out.toString();
    }

    /** A copy of the template with the sign's names and the numbers worked out for it. */
    private JsonElement fill(JsonElement template, int sign, int seed) {
        if (template.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : template.getAsJsonObject().entrySet()) {
                out.add(entry.getKey(), fill(entry.getValue(), sign, seed));
            }
            return out;
        }
        if (template.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement each : template.getAsJsonArray()) out.add(fill(each, sign, seed));
            return out;
        }
        if (!template.isJsonPrimitive() || !template.getAsJsonPrimitive().isString()) return template;
        Matcher number = NUMBER.matcher(template.getAsString());
        if (number.matches()) {
            int n = Integer.parseInt(number.group(2));
            return new JsonPrimitive(number.group(1).equals("star")
                    ? 1 + (sign * 7 + n * 3 + seed) % 5 : 40 + (sign * 11 + n * 7 + seed * 3) % 61);
        }
        Matcher name = SIGN.matcher(template.getAsString());
        StringBuffer out = new StringBuffer();
        JsonArray signs = fortunes.getAsJsonArray("signs");
        while (name.find()) {
            int offset = name.group(1) == null ? 0 : Integer.parseInt(name.group(1));
            name.appendReplacement(out, signs.get((sign + offset) % 12).getAsString());
        }
        name.appendTail(out);
        return new JsonPrimitive(out.toString());
    }

    /** One page of the items, with the pager under pagerKey (or none when it is null). */
    private static Map<String, Object> page(List<?> all, int page, int perPage, String pagerKey) {
        if (page < 1 || perPage < 1) throw new IllegalArgumentException("page and per_page start at 1");
        int from = Math.min(all.size(), (page - 1) * perPage);
        int to = Math.min(all.size(), from + perPage);
        Map<String, Object> answer = obj("list", new ArrayList<>(all.subList(from, to)));
        if (pagerKey != null) {
            answer.put(pagerKey, obj("total", all.size(), "per_page", perPage, "current_page", page,
                    "total_page", (all.size() + perPage - 1) / perPage, "from", from + 1, "to", to));
        }
        return answer;
    }

    private JsonObject article(String id) {
        for (JsonObject article : articles) {
            if (text(article, "id").equals(id)) return article;
        }
        return null;
    }

    private static JsonObject summary(JsonObject article) {
        JsonObject summary = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : article.entrySet()) {
            if (!entry.getKey().equals("data")) summary.add(entry.getKey(), entry.getValue());
        }
        return summary;
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }

    private static int intParam(Call call, String name, int fallback) {
        String value = call.param(name);
        return empty(value) ? fallback : Integer.parseInt(value);
    }
}
