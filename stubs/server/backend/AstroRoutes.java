// Part of the stand-in for the app's backend (see BackendServer): questions to the astrologer
// and their answers (empty until answered).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class AstroRoutes {

    private AstroRoutes() {
    }

    static void register(Router r, Store s) {
        List<JsonObject> queries = s.astroQueries;

        r.post("astro/addAstroUser", req -> {
            JsonObject body = req.json();
            if (Store.str(body, "phoneNo") == null || Store.str(body, "query") == null) return Reply.fail(400, "Missing question");
            body.addProperty("answer", "");
            body.addProperty("filePathUrl", "");
            queries.add(body);
            return Reply.ok("Your question is sent to the astrologer");
        });

        r.get("astro/getAstroUserDetails/{mobile}", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject q : queries) if (req.p("mobile").equals(Store.str(q, "phoneNo"))) out.add(q);
            return Reply.json(out);
        });
    }
}
