// Part of the stand-in for the app's backend (see BackendServer): news (by place, language and
// date, dated from today), jobs (by type and language), commodity news and the user's requests
// for advice.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class JobsNewsRoutes {

    private JobsNewsRoutes() {
    }

    static void register(Router r, Store s) {
        List<JsonObject> advice = new ArrayList<>();

        r.get("news2/jobs/{phoneNo}/{languageId}/{jobType}", req -> {
            String lang = Store.lang(req.p("languageId"));
            JsonArray out = new JsonArray();
            for (JsonObject j : s.list("jobs")) {
                if (req.p("jobType").equals(Store.str(j, "jobType")) && lang.equals(Store.str(j, "languageId"))) out.add(job(j));
            }
            return Reply.json(out);
        });

        r.get("news3/getjobs/{jobId}", req -> {
            JsonArray out = new JsonArray();
            JsonObject j = s.find("jobs", "id", req.p("jobId"));
            if (j != null) out.add(job(j));
            return Reply.json(out);
        });

        r.get("news3/getNews/{newsId}", req -> {
            JsonObject n = s.find("news", "newsId", req.p("newsId"));
            return n == null ? Reply.notFound("news " + req.p("newsId")) : Reply.json(news(n));
        });

        r.get("news2/getweathernews/{mobile}/{lang}", req -> {
            JsonObject user = s.user(req.p("mobile"));
            for (JsonObject n : newest(s)) {
                if ("Weather".equals(Store.str(n, "newsType")) && Store.lang(req.p("lang")).equals(Store.str(n, "languageId"))
                        && inPlace(n, user == null ? 0 : Store.num(user, "stateId"), user == null ? 0 : Store.num(user, "districtId"))) {
                    return Reply.json(news(n));
                }
            }
            return Reply.notFound("weather news");
        });

        r.get("news2/getNewsImage/{userNo}/{language}/{page}", req -> {
            JsonObject user = s.user(req.p("userNo"));
            List<JsonObject> fit = Store.filter(newest(s), n -> Store.lang(req.p("language")).equals(Store.str(n, "languageId"))
                    && inPlace(n, user == null ? 0 : Store.num(user, "stateId"), user == null ? 0 : Store.num(user, "districtId")));
            JsonArray out = new JsonArray();
            int from = Integer.parseInt(req.p("page")) * 10;
            for (int i = from; i < fit.size() && i < from + 10; i++) out.add(news(fit.get(i)));
            return Reply.json(out);
        });

        r.get("news2/getNews5day/{stateId}/{districtId}/{page}", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject n : newest(s)) {
                if (Store.num(n, "daysAgo") < 5 && inPlace(n, req.pInt("stateId"), req.pInt("districtId"))) out.add(news(n));
            }
            return Reply.json(out);
        });

        r.get("news3/getCommodityNews", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject n : s.list("commodityNews")) {
                String image = Store.str(n, "imageName");
                out.add(Store.obj("id", Store.num(n, "id"), "headLine", Store.str(n, "headLine"), "newsType", Store.str(n, "newsType"),
                        "paragraph", Store.str(n, "paragraph"), "newsDate", Store.date(-Store.num(n, "daysAgo")),
                        "imageName", "no".equals(image) ? "no" : req.url("commoditynews/" + image)));
            }
            return Reply.json(out);
        });

        r.post("news2/setUserContents", req -> {
            JsonObject body = req.json();
            if (Store.str(body, "phoneNo") == null) return Reply.fail(400, "No phone number");
            if (Store.str(body, "contType") == null || Store.str(body, "contType").trim().isEmpty()) {
                return Reply.json(Store.obj("code", 400, "massage", "No advice", "res", "Please write your advice"));
            }
            body.addProperty("date", Store.date(0));
            advice.add(body);
            return Reply.ok("Your request is saved; an expert will call you.");
        });
    }

    private static List<JsonObject> newest(Store s) {
        List<JsonObject> news = s.list("news");
        news.sort((a, b) -> Store.num(a, "daysAgo") - Store.num(b, "daysAgo"));
        return news;
    }

    /** News for everywhere (0), the state, or the district. */
    private static boolean inPlace(JsonObject n, int stateId, int districtId) {
        return Store.num(n, "stateId") == 0
                || Store.num(n, "stateId") == stateId && (Store.num(n, "districtId") == 0 || Store.num(n, "districtId") == districtId);
    }

    private static JsonObject news(JsonObject n) {
        String date = Store.date(-Store.num(n, "daysAgo"));
        return Store.obj("newsId", Store.num(n, "newsId"), "newsHeadLine", Store.str(n, "newsHeadLine"), "news", Store.str(n, "news"),
                "newsDate", date, "newsType", Store.str(n, "newsType"), "imageName1", Store.str(n, "imageName1"),
                "videoName", Store.str(n, "videoName"), "newsUrl", Store.str(n, "newsUrl"), "languageId", Store.str(n, "languageId"),
                // the same item under the names a scheme is read by
                "headLine", Store.str(n, "newsHeadLine"), "description", Store.str(n, "news"), "type", Store.str(n, "newsType"),
                "imageName", Store.str(n, "imageName1"), "schemeDate", date);
    }

    private static JsonObject job(JsonObject j) {
        return Store.obj("title", Store.str(j, "title"), "details", Store.str(j, "details"), "post", Store.str(j, "post"),
                "level", Store.str(j, "jobType"), "postDate", Store.date(-1),
                "lastDate", j.has("daysToLast") ? Store.date(Store.num(j, "daysToLast")) : null,
                "languageId", Store.str(j, "languageId"), "imageName", Store.str(j, "imageName"), "link", Store.str(j, "link"));
    }
}
