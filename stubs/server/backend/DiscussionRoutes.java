// Part of the stand-in for the app's backend (see BackendServer): the discussion feed, per
// language, with likes (a toggle), comments and post photos.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class DiscussionRoutes {

    private DiscussionRoutes() {
    }

    static void register(Router r, Store s) {
        List<JsonObject> posts = new ArrayList<>();
        List<JsonObject> comments = new ArrayList<>();
        Set<String> likes = new HashSet<>(); // "postId|phone"

        Router.Handler feed = req -> {
            String lang = Store.lang(req.p("languageId"));
            JsonArray out = new JsonArray();
            for (int i = posts.size() - 1; i >= 0; i--) {
                if (lang.equals(Store.str(posts.get(i), "languageId"))) out.add(view(posts.get(i), req.p("mobile"), comments, likes));
            }
            return Reply.json(out);
        };
        r.get("feedback3/getuserpost/{mobile}/{languageId}", feed);
        r.get("feedback3/getuserpostforpage/{mobile}/{languageId}", feed);

        r.get("feedback3/getpostofuser/{postId}/{mobile}", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : posts) if (req.p("postId").equals(Store.str(p, "id"))) out.add(view(p, req.p("mobile"), comments, likes));
            return Reply.json(out);
        });

        r.post("feedback/saveUserPost", req -> {
            JsonObject body = req.json();
            String phone = Store.str(body, "postBy");
            String text = Store.str(body, "postText");
            if (phone == null) return Reply.fail(400, "No phone number");
            JsonObject user = s.user(phone);
            posts.add(Store.obj("id", String.valueOf(s.newId()), "description", text, "createdDate", System.currentTimeMillis(),
                    "imageName", Store.str(body, "imageName") == null ? "" : Store.str(body, "imageName"), "phoneNo", phone,
                    "userName", user == null || Store.str(user, "Name") == null ? phone : Store.str(user, "Name"),
                    "languageId", s.userLang(phone, null), "lat", body.get("lat"), "lon", body.get("lon")));
            return Reply.ok("Post saved");
        });

        r.post("feedback3/savepostimage", req -> {
            if (req.files.isEmpty()) return Reply.fail(400, "No image");
            String name = s.saveFile(req.files.keySet().iterator().next(), req.files.values().iterator().next());
            JsonObject answer = Reply.api(200, "Image uploaded");
            answer.addProperty("imageName", name);
            return Reply.json(answer);
        });

        r.post("feedback/savelikeby", req -> {
            JsonObject body = req.json();
            String key = Store.str(body, "postid") + "|" + Store.str(body, "userNo");
            if (post(posts, Store.str(body, "postid")) == null) return Reply.fail(404, "No such post");
            boolean liked = likes.add(key);
            if (!liked) likes.remove(key);
            return Reply.ok(liked ? "Liked" : "Unliked");
        });

        r.get("feedback/getusercomment/{mobile}/{postId}/{languageId}", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : comments) if (req.p("postId").equals(Store.str(c, "postId"))) out.add(c);
            return Reply.json(out);
        });

        r.post("feedback/saveUserComment", req -> {
            JsonObject body = req.json();
            String text = Store.str(body, "commentText");
            if (post(posts, Store.str(body, "postId")) == null) return Reply.fail(404, "No such post");
            JsonObject c = Store.obj("commentId", s.newId(), "postId", Store.num(body, "postId"), "commentText", text,
                    "commentBy", Store.str(body, "commentBy"), "userName", Store.str(body, "userName"),
                    "commentDate", body.has("commentDate") && !body.get("commentDate").isJsonNull()
                            ? body.get("commentDate").getAsLong() : System.currentTimeMillis());
            comments.add(c);
            return Reply.ok("Comment saved");
        });
    }

    private static JsonObject post(List<JsonObject> posts, String id) {
        for (JsonObject p : posts) if (Store.str(p, "id").equals(id)) return p;
        return null;
    }

    /** A post as the app reads it: with its counts and whether this user liked it. */
    private static JsonObject view(JsonObject post, String phone, List<JsonObject> comments, Set<String> likes) {
        JsonObject v = post.deepCopy();
        String id = Store.str(post, "id");
        int likeCount = 0, commentCount = 0;
        for (String like : likes) if (like.startsWith(id + "|")) likeCount++;
        for (JsonObject c : comments) if (id.equals(Store.str(c, "postId"))) commentCount++;
        v.addProperty("likesCount", likeCount);
        v.addProperty("commentsCount", commentCount);
        v.addProperty("liked", likes.contains(id + "|" + phone));
        return v;
    }
}
