// Part of the stand-in server for the app's hosts, which this machine cannot reach.
package server;

import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.InputStream;

/**
 * The online-parameter host config.constellation.example: /online/params answers every parameter
 * of online_params.json; /online/picture.png serves the placeholder picture that they name.
 */
final class OnlineParamService {

    OnlineParamService(StandInServer server) {
        JsonElement params = Call.data("online_params.json");
        server.route("GET", "/online/params", call -> call.json(200, params));
        server.route("GET", "/online/picture.png", this::picture);
    }

    private void picture(Call call) throws IOException {
        try (InputStream in = Call.class.getResourceAsStream("/server/data/online_picture.png")) {
            call.bytes(200, "image/png", in.readAllBytes());
        }
    }
}
