// Part of the stand-in for the app's backend (see BackendServer): shops by category near the
// user, shops the users add, and their photos.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class ShopRoutes {

    private ShopRoutes() {
    }

    static void register(Router r, Store s) {
        List<JsonObject> shops = s.list("shops");

        // The app builds this URL from its string shops_url_format: <base>shops/<category>/<phone>.
        r.get("shops/{category}/{phone}", req -> {
            JsonObject user = s.user(req.p("phone"));
            int districtId = user == null ? 0 : Store.num(user, "districtId");
            JsonArray out = new JsonArray();
            for (JsonObject shop : shops) {
                if (req.p("category").equals(Store.str(shop, "category")) && (districtId == 0 || Store.num(shop, "districtId") == districtId)) {
                    out.add(Store.obj("name", Store.str(shop, "name"), "address", Store.str(shop, "address"), "contact", Store.str(shop, "contact")));
                }
            }
            return Reply.json(out);
        });

        r.post("editdetails/addshop", req -> {
            JsonObject body = req.json();
            if (Store.str(body, "phoneNo") == null || !body.has("shopType")) return Reply.fail(400, "Missing shop details");
            JsonObject village = s.village(Store.num(body, "stationId"));
            // The app sends the types as its checkboxes read (Seed, Fertilizer, Pesticide, Machinery);
            // each is filed under the list whose name begins with it.
            for (JsonElement type : body.getAsJsonArray("shopType")) {
                String category = type.getAsString();
                for (String list : new String[]{"seedDealers", "fertilizerDealers", "pesticideDealers", "machinery"}) {
                    if (list.startsWith(category.toLowerCase())) category = list;
                }
                shops.add(Store.obj("category", category, "districtId", village == null ? 0 : Store.num(village, "districtId"),
                        "name", Store.str(body, "shopName"), "address", Store.str(body, "address"), "contact", Store.str(body, "phoneNo"),
                        "owner", Store.str(body, "name"), "imageName", Store.str(body, "imageName")));
            }
            return Reply.ok("Shop added");
        });

        r.post("editdetails/uploadFile2", req -> {
            if (req.files.isEmpty()) return Reply.fail(400, "No image");
            JsonObject answer = Reply.api(200, "Photo uploaded");
            answer.addProperty("imageName", s.saveFile(req.files.keySet().iterator().next(), req.files.values().iterator().next()));
            return Reply.json(answer);
        });
    }
}
