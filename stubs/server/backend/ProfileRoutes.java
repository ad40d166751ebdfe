// Part of the stand-in for the app's backend (see BackendServer): languages, the place lists
// (state, district, tehsil, village), the user's profile and language, and referrals.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ProfileRoutes {

    private ProfileRoutes() {
    }

    static void register(Router r, Store s) {
        Map<String, String> referredBy = new HashMap<>();

        r.get("global/registration/getLanguage/{countryId}", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject l : s.list("languages")) {
                if (req.p("countryId").equals(Store.str(l, "countryId"))) {
                    out.add(Store.obj("languageId", Store.str(l, "languageId"), "language", Store.str(l, "language")));
                }
            }
            return Reply.json(Store.array(out));
        });

        r.get("getstates", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject st : s.list("states")) out.add(Store.obj("id", Store.num(st, "id"), "stateDistrict", Store.str(st, "name")));
            return Reply.json(Store.array(out));
        });

        r.get("getdistricts/{id}", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject d : s.list("districts")) {
                if (Store.num(d, "stateId") == req.pInt("id")) out.add(Store.obj("id", Store.num(d, "id"), "stateDistrict", Store.str(d, "name")));
            }
            return Reply.json(Store.array(out));
        });

        r.get("getStn/{state}/{district}", req -> {
            JsonObject district = district(s, req.p("state"), req.p("district"));
            List<String> out = new ArrayList<>();
            for (JsonObject t : s.list("tehsils")) {
                if (district != null && Store.num(t, "districtId") == Store.num(district, "id")) out.add(Store.str(t, "name"));
            }
            return Reply.json(Store.GSON.toJsonTree(out));
        });

        r.get("getVillage/{state}/{district}/{tehsil}", req -> {
            JsonObject district = district(s, req.p("state"), req.p("district"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject v : s.villages) {
                if (district != null && Store.num(v, "districtId") == Store.num(district, "id") && req.p("tehsil").equals(Store.str(v, "tehsil"))) {
                    out.add(Store.obj("villageId", Store.num(v, "villageId"), "village", Store.str(v, "name")));
                }
            }
            return Reply.json(Store.array(out));
        });

        r.post("registration3/saveUser", req -> {
            JsonObject body = req.json();
            String phone = Store.str(body, "phoneno");
            if (phone == null || phone.isEmpty()) return Reply.fail(400, "No phone number");
            JsonObject user = s.users.computeIfAbsent(phone, p -> Store.obj("phoneno", p, "referralCode", "AG" + s.newId()));
            for (String key : new String[]{"Name", "state", "stateId", "district", "districtId", "tehsil", "languageId", "token", "os", "croplist"}) {
                if (body.has(key) && !body.get(key).isJsonNull()) user.add(key, body.get(key));
            }
            JsonObject village;
            if ("true".equals(Store.str(body, "isVillage"))) {
                // A village the user typed in joins the tehsil's list, placed at the district's first village.
                JsonObject near = first(s, Store.num(body, "districtId"));
                village = Store.obj("villageId", s.newId(), "districtId", Store.num(body, "districtId"),
                        "tehsil", Store.str(body, "tehsil"), "name", Store.str(body, "village"),
                        "lat", near == null ? 0 : near.get("lat"), "lon", near == null ? 0 : near.get("lon"));
                s.villages.add(village);
            } else {
                village = s.village(Store.num(body, "village"));
            }
            if (village != null) {
                user.addProperty("villageId", Store.str(village, "villageId"));
                user.addProperty("village", Store.str(village, "name"));
                user.addProperty("isVillage", "false");
                user.add("lat", village.get("lat"));
                user.add("lon", village.get("lon"));
            }
            return AuthRoutes.profile(user, false);
        });

        r.get("registration/saveuserlanguage/{mobile}/{languageId}", req -> {
            JsonObject user = s.user(req.p("mobile"));
            if (user == null) return Reply.fail(404, "No such user");
            user.addProperty("languageId", req.p("languageId"));
            return Reply.ok("Language saved");
        });

        r.get("registration3/referToUser/{mobile}/{refferalCode}", req -> {
            String mobile = req.p("mobile");
            JsonObject owner = null;
            for (JsonObject u : s.users.values()) if (req.p("refferalCode").equalsIgnoreCase(Store.str(u, "referralCode"))) owner = u;
            if (owner == null || mobile.equals(Store.str(owner, "phoneno"))) return Reply.fail(400, "Invalid referral code");
            if (referredBy.containsKey(mobile)) return Reply.fail(409, "Already referred");
            referredBy.put(mobile, Store.str(owner, "phoneno"));
            return Reply.ok("Referral saved");
        });

        r.get("registration3/getReferralCount/{mobile}", req -> {
            JsonObject user = s.user(req.p("mobile"));
            if (user == null) return Reply.notFound("user " + req.p("mobile"));
            int count = 0;
            for (String by : referredBy.values()) if (by.equals(req.p("mobile"))) count++;
            JsonObject answer = Reply.api(200, "ok");
            answer.addProperty("referralCode", Store.str(user, "referralCode"));
            answer.addProperty("count", String.valueOf(count));
            return Reply.json(answer);
        });
    }

    /** The district named within the named state. */
    static JsonObject district(Store s, String state, String district) {
        JsonObject st = s.find("states", "name", state);
        for (JsonObject d : s.list("districts")) {
            if (st != null && Store.num(d, "stateId") == Store.num(st, "id") && d.get("name").getAsString().equals(district)) return d;
        }
        return null;
    }

    private static JsonObject first(Store s, int districtId) {
        for (JsonObject v : s.villages) if (Store.num(v, "districtId") == districtId) return v;
        return null;
    }
}
