// Part of the stand-in for the app's backend (see BackendServer): buyer/seller categories and
// items, sellers' posts with photos, buyer registrations and shop photos.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class BuyerSellerRoutes {

    private BuyerSellerRoutes() {
    }

    static void register(Router r, Store s) {
        List<JsonObject> sellerPosts = new ArrayList<>();
        Map<String, JsonObject> buyers = new HashMap<>();

        r.get("buyerseller/getsubcategorylist/{parentId}/{phone}", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : s.list("buyerCategories")) {
                if (Store.num(c, "parentId") != req.pInt("parentId")) continue;
                out.add(Store.obj("categoryName", Store.str(c, "categoryName"), "categoryId", Store.num(c, "categoryId"),
                        "categoryIdActual", Store.num(c, "categoryIdActual"), "subCatId", Store.num(c, "parentId"),
                        "categoryImage", req.url("buyerseller/images/" + Store.str(c, "image"))));
            }
            return Reply.json(out);
        });

        r.get("buyerseller/getitemlist/{catId}/{subCatId}/{phone}", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject i : s.list("buyerItems")) {
                if (Store.num(i, "categoryId") != req.pInt("subCatId")) continue;
                out.add(Store.obj("itemName", Store.str(i, "itemName"), "itemId", Store.num(i, "itemId"),
                        "itemImage", req.url("buyerseller/images/" + Store.str(i, "image"))));
            }
            return Reply.json(out);
        });

        Router.Handler upload = req -> {
            if (req.files.isEmpty()) return Reply.json(400, Reply.api(400, "No image"));
            String name = s.saveFile(req.files.keySet().iterator().next(), req.files.values().iterator().next());
            JsonObject answer = Reply.api(200, "Image uploaded");
            answer.addProperty("imageName", name);
            return Reply.json(answer);
        };
        r.post("buyerseller/sellerimagepost", upload);
        r.post("buyerseller2/buyerShopImageUpload", upload);

        r.post("buyerseller2/savesellerpost", req -> {
            JsonObject body = req.json();
            if (Store.str(body, "phoneNo") == null || Store.num(body, "itemId") == 0) return Reply.json(400, Reply.api(400, "Missing item"));
            body.addProperty("postDate", Store.date(0));
            sellerPosts.add(body);
            return Reply.ok("Your crop is posted for sale");
        });

        r.get("buyerseller/getbuyerposts/{phone}/{catId}/{subCatId}/{itemId}", req -> {
            JsonObject item = s.find("buyerItems", "itemId", req.p("itemId"));
            JsonObject buyer = s.find("services", "tag", "buyer");
            JsonArray out = new JsonArray();
            for (JsonObject p : sellerPosts) {
                if (Store.num(p, "itemId") != req.pInt("itemId")) continue;
                String seller = Store.str(p, "phoneNo");
                JsonObject user = s.user(seller);
                String digits = String.valueOf(Store.str(p, "validDays")).replaceAll("\\D", "");
                boolean valid = !LocalDate.parse(Store.str(p, "postDate")).plusDays(digits.isEmpty() ? 0 : Integer.parseInt(digits)).isBefore(LocalDate.now());
                String image = Store.str(p, "imageName");
                out.add(Store.obj("isValid", valid ? 1 : 0, "isPayment", s.isPaid(req.p("phone"), "buyer") ? 1 : 0,
                        "name", user == null || Store.str(user, "Name") == null ? seller : Store.str(user, "Name"),
                        "phoneNo", seller, "price", Store.str(p, "price"), "packaging", Store.str(p, "packaging"),
                        "quantity", Store.str(p, "quantity"), "description", Store.str(p, "description"),
                        "item", item == null ? "" : Store.str(item, "itemName"), "location", location(s, p, user),
                        "imageName", image == null ? "" : req.url("buyerseller/images/" + image),
                        "priceSubscription", Store.str(buyer, "price")));
            }
            return Reply.json(out);
        });

        r.get("buyerseller2/isBuyerRegistration/{phone}", req ->
                Reply.json(Store.obj("isBuyerRegistration", buyers.containsKey(req.p("phone")) ? "1" : "0")));

        r.post("buyerseller2/buyerRegistration", req -> {
            JsonObject body = req.json();
            if (Store.str(body, "phoneNo") == null) return Reply.json(400, Reply.api(400, "No phone number"));
            buyers.put(Store.str(body, "phoneNo"), body);
            return Reply.ok("Registered as a buyer");
        });
    }

    /** The seller's village and district, from the post's station or the seller's profile. */
    private static String location(Store s, JsonObject post, JsonObject user) {
        JsonObject village = s.village(Store.num(post, "stationid"));
        if (village == null && user != null) village = s.village(Store.num(user, "villageId"));
        if (village == null) return user == null ? "" : String.valueOf(Store.str(user, "district"));
        JsonObject district = s.district(Store.num(village, "districtId"));
        return Store.str(village, "name") + (district == null ? "" : ", " + Store.str(district, "name"));
    }
}
