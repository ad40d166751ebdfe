// Part of the stand-in for the app's backend (see BackendServer): crops and varieties, the user's
// crops (add, list, change the sowing date, delete), the advisory for the days since sowing, the
// crop's detailed information, feedback, and crop photos with their overlay and notes.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class CropRoutes {

    private CropRoutes() {
    }

    static void register(Router r, Store s) {
        Set<String> feedback = new HashSet<>();
        List<JsonObject> photos = new ArrayList<>();
        List<JsonObject> fieldTexts = new ArrayList<>();

        r.get("registration3/getNewCrops2/{mobile}", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s.list("crops")) {
                out.add(Store.obj("cropId", Store.num(c, "cropId"), "cropName", Store.str(c, "cropName"), "cropHindiName", Store.str(c, "cropHindiName")));
            }
            return Reply.json(Store.array(out));
        });

        r.get("registration3/getvariety2/{mobile}/{cropId}/{languageId}", req -> {
            JsonObject crop = s.crop(req.pInt("cropId"));
            return Reply.json(crop == null ? new JsonArray() : crop.getAsJsonArray("varieties"));
        });

        r.get("advisory2/getirrigationlist/{mobile}/{languageId}", req -> {
            String lang = s.userLang(req.p("mobile"), req.p("languageId"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : s.list("areaTypes")) out.add(Store.obj("id", Store.num(a, "id"), "type", Store.text(a.get("type"), lang)));
            return Reply.json(Store.array(out));
        });

        r.post("registration3/addUserCrop", req -> {
            JsonObject body = req.json();
            JsonObject crop = s.crop(Store.num(body, "cropId"));
            String phone = Store.str(body, "phoneNo");
            if (crop == null || phone == null) return Reply.fail(400, "Unknown crop");
            JsonObject uc = Store.obj("phoneNo", phone, "cropId", Store.num(crop, "cropId"), "cropName", Store.str(crop, "cropName"),
                    "cropHindiName", Store.str(crop, "cropHindiName"), "siteId", s.newId(), "siteName", Store.str(body, "siteName"),
                    "sowingDate", Store.str(body, "sowingDate"), "area_type_id", Store.num(body, "area_type_id"),
                    "isvariety", Store.str(body, "isvariety"), "status", 0);
            JsonObject area = s.find("areaTypes", "id", String.valueOf(Store.num(body, "area_type_id")));
            uc.addProperty("areaTypeName", area == null ? "" : Store.text(area.get("type"), "en"));
            if ("true".equals(Store.str(body, "isvariety"))) {
                // A variety the user typed in waits for approval (crop status screen).
                uc.addProperty("varietyId", 0);
                uc.addProperty("variety", Store.str(body, "variety"));
            } else {
                JsonObject v = variety(crop, Store.num(body, "varietyId"));
                if (v == null) return Reply.fail(400, "Unknown variety");
                uc.add("varietyId", v.get("varietyId"));
                uc.add("variety", v.get("varietyName"));
                uc.add("varietyType", v.get("varietyType"));
            }
            s.userCrops.add(uc);
            return Reply.ok("Crop added");
        });

        r.get("global/registration/getusercrop/{mobile}/{languageId}", req ->
                Reply.json(listCrops(s, Store.filter(s.userCrops, c -> req.p("mobile").equals(Store.str(c, "phoneNo"))))));

        r.get("registration3/getusercrop/{cropId}/{varietyId}/{mobile}/{languageId}", req ->
                Reply.json(listCrops(s, Store.filter(s.userCrops, c -> req.p("mobile").equals(Store.str(c, "phoneNo"))
                        && req.p("cropId").equals(Store.str(c, "cropId")) && req.p("varietyId").equals(Store.str(c, "varietyId"))))));

        r.post("registration3/editsowingdatevariety3", req -> {
            JsonObject body = req.json();
            JsonObject uc = userCrop(s, Store.str(body, "phoneNo"), Store.num(body, "cropId"), Store.num(body, "siteId"));
            if (uc == null) return Reply.fail(404, "Crop not found");
            uc.addProperty("sowingDate", Store.str(body, "sowingDate"));
            return Reply.ok("Sowing date updated");
        });

        r.get("registration3/deleteUserCrop/{mobile}/{cropId}/{varietyId}/{siteId}", req -> {
            JsonObject uc = userCrop(s, req.p("mobile"), req.pInt("cropId"), req.pInt("siteId"));
            if (uc == null) return Reply.fail(404, "Crop not found");
            s.userCrops.remove(uc);
            return Reply.ok("Crop deleted");
        });

        r.get("registration3/getuserVarietyList/{mobile}/{language}", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s.userCrops) {
                if (req.p("mobile").equals(Store.str(c, "phoneNo")) && "true".equals(Store.str(c, "isvariety"))) {
                    out.add(Store.obj("phoneNo", Store.str(c, "phoneNo"), "cropId", Store.num(c, "cropId"), "cropName", Store.str(c, "cropName"),
                            "otherVarietyName", Store.str(c, "variety"), "irrigationId", Store.num(c, "area_type_id"),
                            "sowingDate", Store.str(c, "sowingDate"), "status", Store.num(c, "status")));
                }
            }
            return Reply.json(Store.array(out));
        });

        r.get("advisory3/getAdvisory/{mobile}/{cropId}/{lat}/{lon}/{village}/{languageId}/{varietyId}/{siteId}", req -> {
            String phone = req.p("mobile");
            String lang = s.userLang(phone, req.p("languageId"));
            JsonObject crop = s.crop(req.pInt("cropId"));
            if (crop == null) return Reply.json(Store.obj("notFound", "Unknown crop", "isPhoto", false));
            JsonObject uc = userCrop(s, phone, req.pInt("cropId"), number(req.p("siteId")));
            int day = uc == null ? 0 : daysSinceSowing(uc);
            JsonObject stage = stage(s, req.pInt("cropId"), day);
            JsonObject user = s.user(phone);
            JsonObject a = Store.obj("cropName", "hi".equals(lang) ? Store.str(crop, "cropHindiName") : Store.str(crop, "cropName"),
                    "cropNameEnglish", Store.str(crop, "cropName"), "city", user == null ? req.p("village") : Store.str(user, "district"),
                    "state", user == null ? "" : Store.str(user, "state"));
            a.addProperty("forecastAdvisory", forecastAdvice(s, user == null ? WeatherRoutes.nearestDistrict(s, req.p("lat"), req.p("lon")) : Store.num(user, "districtId")));
            if (stage == null) {
                a.addProperty("notFound", "No advisory for day " + day + " after sowing.");
                a.addProperty("isPhoto", false);
                return Reply.json(a);
            }
            a.addProperty("heading", Store.text(stage.get("heading"), lang));
            a.addProperty("nutrient", Store.text(stage.get("nutrient"), lang));
            a.addProperty("mgntPracHindi", Store.text(stage.get("mgntPracHindi"), lang));
            a.addProperty("insectPest", Store.text(stage.get("insectPest"), lang));
            JsonArray disease = new JsonArray();
            for (JsonElement d : stage.getAsJsonArray("disease")) disease.add(Store.text(d, lang));
            a.add("disease", disease);
            a.add("isPhoto", stage.get("isPhoto"));
            a.add("startDateDay", stage.get("fromDay"));
            a.add("endDateDay", stage.get("toDay"));
            a.addProperty("notFound", "");
            // The question is asked until the user has answered it for this crop and stage.
            String key = phone + "|" + req.p("cropId") + "|" + req.p("siteId") + "|" + Store.num(stage, "fromDay");
            if (!feedback.contains(key)) a.addProperty("question", Store.text(stage.get("question"), lang));
            return Reply.json(a);
        });

        r.post("advisory3/userCropFeedback", req -> {
            JsonObject body = req.json();
            feedback.add(Store.str(body, "phoneNo") + "|" + Store.num(body, "cropId") + "|" + Store.num(body, "siteId") + "|" + Store.num(body, "startDate"));
            return Reply.ok("Thank you for your feedback");
        });

        r.get("advisory2/getcropdetailedinformation/{cropId}/{varietyId}/{languageId}", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject i : s.list("cropInfo")) {
                if (Store.num(i, "cropId") == req.pInt("cropId")) {
                    out.add(Store.obj("heading", Store.text(i.get("heading"), Store.lang(req.p("languageId"))),
                            "desc", Store.text(i.get("desc"), Store.lang(req.p("languageId")))));
                }
            }
            return Reply.json(Store.array(out));
        });

        r.post("registration3/getGhostImage", req -> {
            JsonObject crop = s.crop(Store.num(req.json(), "cropId"));
            if (crop == null) return Reply.fail(404, "Unknown crop");
            JsonObject answer = Reply.api(200, "ok");
            answer.addProperty("imageUrl", req.url("ghost/ghost_" + Store.str(crop, "cropName") + ".png"));
            return Reply.json(answer);
        });

        r.post("registration3/userSaveCropImage", req -> {
            if (req.files.isEmpty()) return Reply.fail(400, "No image");
            String name = s.saveFile(req.files.keySet().iterator().next(), req.files.values().iterator().next());
            JsonObject photo = Store.obj("imageName", name);
            for (String key : req.fields.keySet()) photo.addProperty(key, req.fields.get(key));
            photos.add(photo);
            JsonObject answer = Reply.api(200, "Photo uploaded");
            answer.addProperty("imageName", name);
            answer.addProperty("imageUrl", req.url("cropimages/" + name));
            return Reply.json(answer);
        });

        r.post("feedback/savecropfieldtext2", req -> {
            JsonObject body = req.json();
            if (Store.str(body, "phoneNo") == null) return Reply.fail(400, "No phone number");
            fieldTexts.add(body);
            return Reply.ok("Saved");
        });
    }

    static JsonObject variety(JsonObject crop, int varietyId) {
        for (JsonElement v : crop.getAsJsonArray("varieties")) {
            if (Store.num(v.getAsJsonObject(), "varietyId") == varietyId) return v.getAsJsonObject();
        }
        return null;
    }

    static JsonObject userCrop(Store s, String phone, int cropId, int siteId) {
        for (JsonObject c : s.userCrops) {
            if (Store.str(c, "phoneNo").equals(phone) && Store.num(c, "cropId") == cropId && Store.num(c, "siteId") == siteId) return c;
        }
        return null;
    }

    private static JsonArray listCrops(Store s, List<JsonObject> crops) {
        JsonArray out = new JsonArray();
        for (JsonObject c : crops) {
            JsonObject copy = c.deepCopy();
            JsonObject stage = stage(s, Store.num(c, "cropId"), daysSinceSowing(c));
            copy.addProperty("isSendPhoto", stage != null && stage.get("isPhoto").getAsBoolean());
            out.add(copy);
        }
        return out;
    }

    private static int daysSinceSowing(JsonObject userCrop) {
        try {
            return (int) ChronoUnit.DAYS.between(LocalDate.parse(Store.str(userCrop, "sowingDate")), LocalDate.now());
        } catch (Exception e) {
            return 0;
        }
    }

    private static JsonObject stage(Store s, int cropId, int day) {
        for (JsonObject a : s.list("advisories")) {
            if (Store.num(a, "cropId") == cropId && Store.num(a, "fromDay") <= day && day <= Store.num(a, "toDay")) return a;
        }
        return null;
    }

    private static String forecastAdvice(Store s, int districtId) {
        for (JsonElement e : WeatherRoutes.forecast(s, districtId, "", "", false)) {
            JsonObject day = e.getAsJsonObject();
            if (day.get("rainfall").getAsDouble() >= 2) {
                return "Rain of " + day.get("rainfall").getAsString() + " mm is expected on " + Store.str(day, "date")
                        + ": put off irrigation and spraying.";
            }
        }
        return "No rain is expected in the coming days: irrigate as planned.";
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
