// Part of the stand-in server for the app's hosts, which this machine cannot reach.
package server;

import com.google.gson.JsonElement;

/**
 * The online-parameter host config.constellation.example: /online/params answers every parameter
 * of online_params.json; /online/picture.png serves the placeholder picture that they name.
 */
final class OnlineParamService {

    OnlineParamService(StandInServer server) {
        JsonElement params = Call.data("online_params.json");
        server.route("GET", "/online/params", call -> call.json(200, params));
        byte[] picture = Call.dataBytes("online_picture.png");
        server.route("GET", "/online/picture.png", call -> call.bytes(200, "image/png", picture));
    }
}
