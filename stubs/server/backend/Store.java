// Part of the stand-in for the app's backend (see BackendServer): all data, in memory. The fixed
// data comes from seed.json beside this file; what the app sends is kept here for the run.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class Store {
    static final Gson GSON = new Gson();

    final JsonObject seed;
    /** Profiles by phone, in the app's UserProfile JSON form. */
    final Map<String, JsonObject> users = new HashMap<>();
    final Map<String, String> otps = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    /** Uploaded files by name. */
    final Map<String, byte[]> files = new HashMap<>();
    /** Paid services, as "phone|tag" (tag = a service's paidBy). */
    final Set<String> paid = new HashSet<>();
    final List<JsonObject> payments = new ArrayList<>();
    final List<JsonObject> userCrops = new ArrayList<>();
    /** Questions to the astrologer, with their answers (empty until answered). */
    final List<JsonObject> astroQueries = new ArrayList<>();
    final List<JsonObject> villages = new ArrayList<>();
    private int nextId = 1000;

    Store() {
        try (InputStream in = Store.class.getResourceAsStream("/backend/seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("backend/seed.json not on the class path", e);
        }
        for (JsonElement v : seed.getAsJsonArray("villages")) villages.add(v.getAsJsonObject());
    }

    int newId() {
        return ++nextId;
    }

    // ---- JSON helpers

    /** A JSON object from key, value pairs. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        try {
            return e == null || e.isJsonNull() ? 0 : (int) Double.parseDouble(e.getAsString().trim());
        } catch (NumberFormatException notANumber) {
            return 0;
        }
    }

    List<JsonObject> list(String seedKey) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(seedKey)) out.add(e.getAsJsonObject());
        return out;
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }

    static <T> List<T> filter(List<T> items, Predicate<T> keep) {
        List<T> out = new ArrayList<>();
        for (T t : items) if (keep.test(t)) out.add(t);
        return out;
    }

    JsonObject find(String seedKey, String key, String value) {
        for (JsonObject o : list(seedKey)) if (value != null && value.equals(str(o, key))) return o;
        return null;
    }

    /** "en_US", "hi" ... to the two-letter language the data is kept in; English by default. */
    static String lang(String languageId) {
        if (languageId == null || languageId.isEmpty()) return "en";
        return languageId.split("[_-]")[0].toLowerCase();
    }

    /** A text in the seed is a string or an object by language; English stands in for a missing one. */
    static String text(JsonElement e, String lang) {
        if (e == null || e.isJsonNull()) return "";
        if (!e.isJsonObject()) return e.getAsString();
        JsonObject o = e.getAsJsonObject();
        JsonElement t = o.has(lang) ? o.get(lang) : o.get("en");
        return t == null ? "" : t.getAsString();
    }

    static String date(int daysFromToday) {
        return LocalDate.now().plusDays(daysFromToday).toString();
    }

    // ---- shared look-ups

    JsonObject user(String phone) {
        return phone == null ? null : users.get(phone);
    }

    /** The user's language, or the one the request names. */
    String userLang(String phone, String requested) {
        JsonObject u = user(phone);
        return requested != null ? lang(requested) : u == null ? "en" : lang(str(u, "languageId"));
    }

    JsonObject village(int villageId) {
        for (JsonObject v : villages) if (num(v, "villageId") == villageId) return v;
        return null;
    }

    JsonObject district(int id) {
        return find("districts", "id", String.valueOf(id));
    }

    JsonObject crop(int cropId) {
        return find("crops", "cropId", String.valueOf(cropId));
    }

    /** Whether the phone has a recorded paid subscription for the service with this tag. */
    boolean isPaid(String phone, String tag) {
        JsonObject service = find("services", "tag", tag);
        return service != null && paid.contains(phone + "|" + str(service, "paidBy"));
    }

    /** Records a payment report; only a successful one records a paid subscription. */
    void recordPayment(String phone, String paidBy, String status, JsonObject report) {
        payments.add(report);
        if ("success".equalsIgnoreCase(status) && phone != null) paid.add(phone + "|" + paidBy);
    }

    /** Keeps an uploaded file under its plain name and gives that name back. */
    String saveFile(String fileName, byte[] data) {
        String name = fileName.substring(fileName.lastIndexOf('/') + 1).replace(' ', '_');
        files.put(name, data);
        return name;
    }
}
