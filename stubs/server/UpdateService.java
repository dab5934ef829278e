// Part of the stand-in server for the app's hosts, which this machine cannot reach.
package server;

import static server.Call.empty;
import static server.Call.obj;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The version host updates.example: /app/version compares the version that the app sends with the
 * latest one of its appid in versions.json and answers with the update when that is newer;
 * /app/package serves the package that the answer links to.
 */
final class UpdateService {

    private final JsonObject versions;

    UpdateService(StandInServer server) {
        versions = Call.data("versions.json").getAsJsonObject();
        server.route("GET", "/app/version", this::version);
        server.route("GET", "/app/package", this::download);
    }

    private void version(Call call) throws IOException {
        JsonObject app = app(call);
        String version = call.param("version");
        if (empty(version)) {
            throw new IllegalArgumentException("version is required");
        }
        String latest = app.get("version").getAsString();
        if (compare(latest, version) <= 0) {
            call.json(200, obj("isUpdate", 0));
            return;
        }
        JsonObject text = app.getAsJsonObject("text").getAsJsonObject("2".equals(call.param("lang")) ? "2" : "1");
        call.json(200, obj("isUpdate", 1,
                "isMyself", app.get("isMyself").getAsInt(),
                "guideType", app.get("guideType").getAsInt(),
                "appVerion", latest,
                "appTitle", text.get("title").getAsString(),
                "appContent", text.get("content").getAsString(),
                "appUrl", "https://updates.example/app/package?appid=" + call.param("appid") + "&version=" + latest,
                "appBundle", app.get("bundle").getAsString()));
    }

    /** A placeholder package file of the latest version: it installs nothing. */
    private void download(Call call) throws IOException {
        JsonObject app = app(call);
        String body = "stand-in package " + call.param("appid") + " " + app.get("version").getAsString();
        call.bytes(200, "application/vnd.android.package-archive", body.getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject app(Call call) {
        JsonObject app = versions.getAsJsonObject(String.valueOf(call.param("appid")));
        if (app == null) {
            throw new IllegalArgumentException("unknown appid");
        }
        return app;
    }

    /** Compares dotted versions part by part as numbers: "1.10.0" is after "1.9". */
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[i].replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad version " + String.join(".", parts));
        }
    }
}
