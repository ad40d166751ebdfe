// Part of the stand-in for the app's backend (see BackendServer): an HTTP answer.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

final class Reply {
    final int status;
    final String type;
    final byte[] body;

    Reply(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    static Reply json(JsonElement json) {
        return json(200, json);
    }

    static Reply json(int status, JsonElement json) {
        return new Reply(status, "application/json; charset=utf-8",
                json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The app's ApiResponse: code, massage (sic), res; "saved" is what the callers test for. */
    static JsonObject api(int code, String message) {
        return Store.obj("code", code, "massage", message, "res", code == 200 ? "saved" : "failed");
    }

    static Reply ok(String message) {
        return json(api(200, message));
    }

    static Reply fail(int code, String message) {
        return json(api(code, message));
    }

    static Reply notFound(String what) {
        return json(404, api(404, "Not found: " + what));
    }
}
