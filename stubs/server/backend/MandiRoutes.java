// Part of the stand-in for the app's backend (see BackendServer): mandi categories, crops and
// rates, and the market reports.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

final class MandiRoutes {
    private static final String[] DURATIONS = {"daily", "weekly", "monthly", "yearly"};

    private MandiRoutes() {
    }

    static void register(Router r, Store s) {
        r.get("mandi3/cropsCategory/{mobile}/{language}", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : s.list("mandiCategories")) out.add(c);
            return Reply.json(out);
        });

        r.get("mandi3/cropsSubCategory/{category}/{language}", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : s.list("mandiCategories")) {
                if (!req.p("category").equals(Store.str(c, "categoryName")) && !req.p("category").equals(Store.str(c, "otherName"))) continue;
                for (JsonObject crop : s.list("mandiCrops")) {
                    if (Store.str(c, "categoryName").equals(Store.str(crop, "category"))) {
                        out.add(Store.obj("englishName", Store.str(crop, "englishName"), "hindiName", Store.str(crop, "hindiName"),
                                "ncdex", Store.num(crop, "ncdex")));
                    }
                }
            }
            return Reply.json(out);
        });

        r.get("mandi3/getMandiText/{crop}", req -> {
            JsonArray rates = new JsonArray();
            DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
            for (JsonObject rate : s.list("mandiRates")) {
                JsonObject crop = s.find("mandiCrops", "englishName", Store.str(rate, "crop"));
                if (!req.p("crop").equalsIgnoreCase(Store.str(rate, "crop")) && (crop == null || !req.p("crop").equals(Store.str(crop, "hindiName")))) continue;
                rates.add(Store.obj("id", Store.num(rate, "id"), "crop", Store.str(rate, "crop"),
                        "rateText", Store.str(rate, "mandi") + ": Rs " + Store.num(rate, "min") + " - " + Store.num(rate, "max") + " per quintal",
                        "updatedTime", LocalDateTime.now().minusHours(Store.num(rate, "hoursAgo")).format(format)));
            }
            return Reply.json(Store.obj("description", rates.size() == 0 ? "" : Store.str(s.seed, "mandiDescription"), "manditext", rates));
        });

        r.get("news3/getMarketReport", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : s.list("marketReports")) {
                JsonObject row = Store.obj("crop", Store.str(m, "crop"));
                JsonArray files = m.getAsJsonArray("reports");
                for (int i = 0; i < DURATIONS.length; i++) {
                    row.addProperty("duration" + (i + 1), files.get(i).getAsString().isEmpty() ? "" : DURATIONS[i]);
                }
                out.add(row);
            }
            return Reply.json(out);
        });

        r.get("news3/getReport/{crop}/{duration}", req -> {
            JsonArray out = new JsonArray();
            JsonObject m = s.find("marketReports", "crop", req.p("crop"));
            for (int i = 0; m != null && i < DURATIONS.length; i++) {
                String file = m.getAsJsonArray("reports").get(i).getAsString();
                if (DURATIONS[i].equals(req.p("duration")) && !file.isEmpty()) out.add(Store.obj("fileName", req.url("reports/" + file)));
            }
            return Reply.json(out);
        });
    }
}
