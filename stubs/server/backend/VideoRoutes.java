// Part of the stand-in for the app's backend (see BackendServer): the video list and the videos
// users upload.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class VideoRoutes {

    private VideoRoutes() {
    }

    static void register(Router r, Store s) {
        List<JsonObject> videos = s.list("videos");
        for (JsonObject v : videos) {
            v.addProperty("uploadDate", Store.date(-Store.num(v, "daysAgo")));
            v.addProperty("updatedTime", Store.date(-Store.num(v, "daysAgo")));
            v.remove("daysAgo");
        }

        r.get("video/getVideoDetails/video", req -> {
            JsonArray out = new JsonArray();
            for (int i = videos.size() - 1; i >= 0; i--) out.add(videos.get(i));
            return Reply.json(out);
        });

        r.post("video/uploadUserVideo", req -> {
            if (req.files.isEmpty() || req.files.values().iterator().next().length == 0) return Reply.fail(400, "No video");
            String name = s.saveFile(req.files.keySet().iterator().next(), req.files.values().iterator().next());
            videos.add(Store.obj("id", s.newId(), "phoneNo", req.fields.get("phoneNo"), "title", req.fields.get("title"),
                    "fileName", name, "videoLink", "", "uploadDate", Store.date(0), "updatedTime", Store.date(0)));
            JsonObject answer = Reply.api(200, "Video uploaded");
            answer.addProperty("imageName", name);
            return Reply.json(answer);
        });
    }
}
