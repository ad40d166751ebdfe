// Part of the stand-in for the app's backend (see BackendServer): forecasts, dated from today,
// and the home screen's banners.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class WeatherRoutes {

    private WeatherRoutes() {
    }

    static void register(Router r, Store s) {
        r.get("forecast3/getForecast/{mobile}/{lat}/{lng}/{village}/{state}", req -> {
            JsonObject user = s.user(req.p("mobile"));
            int districtId = user != null && Store.num(user, "districtId") != 0 ? Store.num(user, "districtId")
                    : nearestDistrict(s, req.p("lat"), req.p("lng"));
            return Reply.json(forecast(s, districtId, req.p("village"), req.p("state"), false));
        });

        r.get("forecast3/getdistrictforecast3/{mobile}/{stateId}/{districtId}/{districtName}", req -> {
            JsonObject state = s.find("states", "id", req.p("stateId"));
            return Reply.json(forecast(s, req.pInt("districtId"), req.p("districtName"), state == null ? "" : Store.str(state, "name"), true));
        });

        r.get("forecast3/getForecast/{lat}/{lng}/{address}", req -> {
            int districtId = nearestDistrict(s, req.p("lat"), req.p("lng"));
            JsonObject district = s.district(districtId);
            JsonObject state = district == null ? null : s.find("states", "id", Store.str(district, "stateId"));
            return Reply.json(forecast(s, districtId, req.p("address"), state == null ? "" : Store.str(state, "name"), false));
        });

        r.get("editdetails/advertisementbanner/{stateId}/{districtId}/{languageId}", req -> {
            JsonObject answer = Reply.api(200, "ok");
            for (String scope : new String[]{"district", "state", "global"}) {
                JsonArray list = new JsonArray();
                for (JsonObject ad : s.list("adBanners")) {
                    boolean fits = scope.equals(Store.str(ad, "scope"))
                            && (scope.equals("global") || Store.num(ad, "stateId") == req.pInt("stateId"))
                            && (!scope.equals("district") || Store.num(ad, "districtId") == req.pInt("districtId"));
                    if (!fits) continue;
                    String pdf = Store.str(ad, "pdfUrl");
                    list.add(Store.obj("imageUrl", req.url("images/" + Store.str(ad, "imageUrl")), "url", Store.str(ad, "url"),
                            "pdfUrl", pdf.isEmpty() ? "" : req.url("images/" + pdf)));
                }
                answer.add(scope + "imageNames", list);
            }
            answer.addProperty("adText", Store.text(s.seed.get("adText"), Store.lang(req.p("languageId"))));
            return Reply.json(answer);
        });

        r.get("editdetails/appbanner/{language}/{state}/{district}", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : s.list("appBanners")) {
                if (Store.lang(req.p("language")).equals(Store.str(b, "languageId"))
                        && (Store.num(b, "stateId") == 0 || Store.str(b, "stateId").equals(req.p("state")))
                        && (Store.num(b, "districtId") == 0 || Store.str(b, "districtId").equals(req.p("district")))) {
                    out.add(Store.obj("id", Store.str(b, "id"), "imageName", req.url("images/" + Store.str(b, "imageName")),
                            "url", Store.str(b, "url"), "languageId", Store.str(b, "languageId")));
                }
            }
            return Reply.json(Store.array(out));
        });
    }

    /**
     * The district's days, the first dated today. With keepUndated (the district weather route), a day
     * the seed gives "date": null is sent undated; the home routes get every day dated.
     */
    static JsonArray forecast(Store s, int districtId, String city, String state, boolean keepUndated) {
        JsonArray out = new JsonArray();
        JsonObject f = s.find("forecasts", "districtId", String.valueOf(districtId));
        if (f == null) return out;
        int i = 0;
        for (JsonElement e : f.getAsJsonArray("days")) {
            JsonObject day = e.getAsJsonObject().deepCopy();
            if (!keepUndated || !day.has("date")) day.addProperty("date", Store.date(i));
            i++;
            day.addProperty("city", city);
            day.addProperty("state", state);
            out.add(day);
        }
        return out;
    }

    /** The district of the village nearest to a point. */
    static int nearestDistrict(Store s, String lat, String lon) {
        double la = parse(lat), lo = parse(lon), best = Double.MAX_VALUE;
        int district = 0;
        for (JsonObject v : s.villages) {
            double d = Math.pow(v.get("lat").getAsDouble() - la, 2) + Math.pow(v.get("lon").getAsDouble() - lo, 2);
            if (d < best) {
                best = d;
                district = Store.num(v, "districtId");
            }
        }
        return district;
    }

    private static double parse(String number) {
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
