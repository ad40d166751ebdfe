/*
 * Robolectric tests that drive the discussion and jobs screens from a signed-in home and check
 * both what the screens show and what the test backend stored. Each test signs a farmer in through
 * signedInHome. It then moves between fragments by clicking views and polling AppRun until the
 * expected fragment appears or goes away, with open, click and chooser wrapping those
 * click-then-wait pairs. Stored state is read back through AppRun.call, and newestPost picks a
 * farmer's entry out of the feed endpoint. RecyclerView rows come from row, which measures and
 * lays the list out at a fixed phone size first so view holders exist.
 */
package com.drametor.agro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drametor.agro.activity.HomeActivity;
import com.drametor.agro.dialog.ChooserDialogFragment;
import com.drametor.agro.fragment.discussion.AddUserPostFragment;
import com.drametor.agro.fragment.discussion.DiscussionFragment;
import com.drametor.agro.fragment.discussion.DiscussionPostFragment;
import com.drametor.agro.fragment.jobs.JobAdviceFragment;
import com.drametor.agro.fragment.jobs.JobCategoryFragment;
import com.drametor.agro.fragment.jobs.JobListFragment;
import com.drametor.agro.fragment.newHome.NewHomeFragment2;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class DiscussionAndJobsTest {

    @Test
    public void newPostsAreRefusedEmptyGoAsTextAfterACancelledCameraAndCarryAPhotoTaken() throws Exception {
        // Each test uses its own phone numbers, and newestPost matches on phoneNo, so posts made
        // under other numbers are never picked up here.
        Activity home = signedInHome("9000013010", "Ravi");
        // The test expects the capture intent to be the next started activity after the camera
        // choice, which depends on both permissions already being held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The photo file is later written under Environment.getExternalStorageDirectory(), so
        // storage must read as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        home.findViewById(R.id.discussion).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, DiscussionFragment.class) != null, 5000);
        AddUserPostFragment add = open(home, DiscussionFragment.class, R.id.add_post, AddUserPostFragment.class);

        // An empty description must only raise the snackbar; the same fragment instance is clicked
        // again further down, so it has to stay open.
        click(home, add.getView().findViewById(R.id.add_post), "Please enter a description for your post");
        ((EditText) add.getView().findViewById(R.id.post_description)).setText("Wheat rust seen near Bagru");
        chooser(home, add, R.id.camera_layout);
        // The camera choice must start an ACTION_IMAGE_CAPTURE intent.
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled result with null data plays a user backing out of the camera; the post must
        // still go out, as text only.
        shadowOf(home).receiveResult(camera, Activity.RESULT_CANCELED, null);
        add.getView().findViewById(R.id.add_post).performClick();
        // The add screen closing is the signal that the post was accepted; up to 10 s are allowed.
        AppRun.waitUntil(() -> AppRun.fragment(home, AddUserPostFragment.class) == null, 10000);
        JsonObject textPost = newestPost("9000013010");
        assertEquals("Wheat rust seen near Bagru", textPost.get("description").getAsString());
        // The cancelled capture must leave imageName as an empty string rather than naming a file.
        assertEquals("", textPost.get("imageName").getAsString());

        // a photo taken with the camera is uploaded first, then the post names it
        AddUserPostFragment photoPost = open(home, DiscussionFragment.class, R.id.add_post, AddUserPostFragment.class);
        ((EditText) photoPost.getView().findViewById(R.id.post_description)).setText("My mustard field");
        chooser(home, photoPost, R.id.camera_layout);
        Intent shot = shadowOf(home).getNextStartedActivity();
        // The file to fill is taken from the capture intent's EXTRA_OUTPUT.
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // replaceFirst drops only a leading "/external_files" segment, mapping the URI path back
        // onto the storage root. For example, "/external_files/Pictures/a.jpg" becomes the file
        // "Pictures/a.jpg" under getExternalStorageDirectory().
        File photo = new File(Environment.getExternalStorageDirectory(), output.getPath().replaceFirst("^/external_files", ""));
        // Writing known bytes plays the camera; the last assertion fetches the uploaded image and
        // compares it to them.
        Files.write(photo.toPath(), "mustard field photo".getBytes(StandardCharsets.UTF_8));
        // RESULT_OK with null data: the photo is expected in the output file, not in the result
        // intent.
        shadowOf(home).receiveResult(shot, Activity.RESULT_OK, null);
        photoPost.getView().findViewById(R.id.add_post).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, AddUserPostFragment.class) == null, 10000);
        JsonObject saved = newestPost("9000013010");
        assertEquals("My mustard field", saved.get("description").getAsString());
        // The stored image name must start with the poster's phone and an underscore and end in
        // ".jpg".
        assertTrue(saved.get("imageName").getAsString().startsWith("9000013010_"));
        assertTrue(saved.get("imageName").getAsString().endsWith(".jpg"));
        assertEquals("mustard field photo", AppRun.call("GET", "postimages/" + saved.get("imageName").getAsString(), null));
    }

    @Test
    public void theFeedLikesSharesAndCommentsAndBackShowsTheEditedPost() {
        AppRun.server();
        // The post is seeded under a second number, so the viewer likes and comments on someone
        // else's post.
        AppRun.call("POST", "feedback/saveUserPost", "{\"postBy\":\"9000013021\",\"postText\":\"Gram sowing has begun\"}");
        Activity home = signedInHome("9000013020", "Sita");
        home.findViewById(R.id.discussion).performClick();
        // The feed loads asynchronously, so the wait covers both the fragment and the seeded text.
        AppRun.waitUntil(() -> AppRun.fragment(home, DiscussionFragment.class) != null
                && AppRun.texts(home).contains("Gram sowing has begun"), 5000);
        RecyclerView feed = AppRun.fragment(home, DiscussionFragment.class).getView().findViewById(R.id.rv_discussion);

        // A like must raise the "Liked" snackbar and turn the count into the singular "1 like".
        click(home, row(feed, 0).findViewById(R.id.like_layout), "Liked");
        assertEquals("1 like", text(row(feed, 0), R.id.blog_like_count));
        row(feed, 0).findViewById(R.id.share).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must start with the poster's number on two lines, a blank line, then the
        // post text; startsWith leaves room for anything appended.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("9000013021\n9000013021\n\nGram sowing has begun"));

        row(feed, 0).findViewById(R.id.comment_layout).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, DiscussionPostFragment.class) != null, 5000);
        DiscussionPostFragment post = AppRun.fragment(home, DiscussionPostFragment.class);
        // An empty comment must only raise the snackbar.
        click(home, post.getView().findViewById(R.id.send_comment), "Please enter a comment");
        ((EditText) post.getView().findViewById(R.id.et_comment)).setText("Sow after the rain");
        post.getView().findViewById(R.id.send_comment).performClick();
        // The count on the post screen going to "1 comment" marks the comment as sent.
        AppRun.waitUntil(() -> "1 comment".equals(text(post.getView(), R.id.blog_comment_count)), 5000);
        assertTrue(AppRun.texts(home).contains("Sow after the rain"));
        JsonObject postOnServer = newestPost("9000013021");
        // Comments are fetched by the viewer's phone, the post's server id and the language "en";
        // exactly one must exist.
        JsonArray comments = JsonParser.parseString(AppRun.call("GET", "feedback/getusercomment/9000013020/"
                + postOnServer.get("id").getAsString() + "/en", null)).getAsJsonArray();
        assertEquals(1, comments.size());
        assertEquals("Sow after the rain", comments.get(0).getAsJsonObject().get("commentText").getAsString());

        // After back, the same feed RecyclerView is laid out again through row, so these
        // assertions check that the like and the comment made on the post screen reached the
        // feed's row.
        home.onBackPressed();
        AppRun.waitUntil(() -> AppRun.fragment(home, DiscussionPostFragment.class) == null, 5000);
        assertEquals("1 like", text(row(feed, 0), R.id.blog_like_count));
        assertEquals("1 comment", text(row(feed, 0), R.id.blog_comment_count));
    }

    @Test
    public void aPushedPostOpensWithItsCommentsAndAPostOpenedFromHomeGoesBackEdited() {
        AppRun.server();
        AppRun.call("POST", "feedback/saveUserPost", "{\"postBy\":\"9000013031\",\"postText\":\"Who sells neem oil?\"}");
        // The id is spliced into the next JSON unquoted, so it is expected to be numeric.
        String id = newestPost("9000013031").get("id").getAsString();
        // The comment comes from a third number, so the post already has one comment before the
        // viewer opens it.
        AppRun.call("POST", "feedback/saveUserComment", "{\"postId\":" + id + ",\"commentBy\":\"9000013032\","
                + "\"userName\":\"Gopal\",\"commentText\":\"The Bagru shop does\"}");
        // Only the sign-in side effect is used; the activity under test is the pushed one built
        // below.
        signedInHome("9000013030", "Meena");

        Bundle push = new Bundle();
        push.putString("tags", "userPost");
        push.putString("postId", id);
        // A HomeActivity started as a notification would start it: the RemoteMessage wrapping the
        // bundle with tags "userPost" and the post id goes in the "data" extra.
        Activity pushed = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HomeActivity.class).putExtra("data", new RemoteMessage(push))).setup().get();
        // Waiting on the seeded comment's text shows that the pushed post opened together with its
        // comments.
        AppRun.waitUntil(() -> AppRun.texts(pushed).contains("The Bagru shop does"), 10000);
        DiscussionPostFragment post = AppRun.fragment(pushed, DiscussionPostFragment.class);
        assertEquals("Who sells neem oil?", text(post.getView(), R.id.blog_desc));
        assertEquals("1 comment", text(post.getView(), R.id.blog_comment_count));
        pushed.onBackPressed();
        AppRun.waitUntil(() -> AppRun.fragment(pushed, DiscussionPostFragment.class) == null, 5000);

        // from the home's posts: the like made on the post's screen comes back to the home's row
        AppRun.waitUntil(() -> AppRun.texts(pushed).contains("Who sells neem oil?"), 10000);
        // The list is the home fragment's own post list, not the discussion screen's.
        RecyclerView posts = AppRun.fragment(pushed, NewHomeFragment2.class).getView().findViewById(R.id.rv_discussion);
        row(posts, 0).findViewById(R.id.comment_layout).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(pushed, DiscussionPostFragment.class) != null, 5000);
        DiscussionPostFragment opened = AppRun.fragment(pushed, DiscussionPostFragment.class);
        // The like is made on the opened post screen, and the row in the home's list must show it
        // after back.
        opened.getView().findViewById(R.id.like_layout).performClick();
        AppRun.waitUntil(() -> "1 like".equals(text(opened.getView(), R.id.blog_like_count)), 5000);
        pushed.onBackPressed();
        AppRun.waitUntil(() -> AppRun.fragment(pushed, DiscussionPostFragment.class) == null, 5000);
        assertEquals("1 like", text(row(posts, 0), R.id.blog_like_count));
    }

    @Test
    public void agricultureJobsShowInTheCarouselAndTakeAdviceButNotEmptyAdvice() {
        Activity home = signedInHome("9000013040", "Kishan");
        home.findViewById(R.id.action_jobs).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, JobCategoryFragment.class) != null, 5000);
        // The agriculture category must open a job list titled "Agriculture jobs" holding nine
        // jobs.
        JobListFragment list = open(home, JobCategoryFragment.class, R.id.agriculture_jobs, JobListFragment.class);
        assertEquals("Agriculture jobs", title(list));
        RecyclerView cards = list.getView().findViewById(R.id.rv_job);
        assertEquals(9, cards.getAdapter().getItemCount());
        assertEquals("Organisation: State Agriculture Department", text(row(cards, 0), R.id.job_organisation));

        // swiped card by card to the last job, which has no last date: its recycled card shows none
        for (int i = 1; i < 9; i++) {
            cards.scrollBy(row(cards, i - 1).getWidth(), 0);
        }
        assertEquals("Organisation: Farmer Producer Company", text(row(cards, 8), R.id.job_organisation));
        assertEquals("", text(row(cards, 8), R.id.job_last_date));
        row(cards, 8).findViewById(R.id.share).performClick();
        // The exact shared text: organisation, title, a blank line, the job link, a blank line,
        // then the app's trailer.
        assertEquals("Farmer Producer Company\nChief Executive\n\nhttp://example.org/jobs/12\n\nShared from the Agro app",
                shadowOf(home).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        JobAdviceFragment advice = open(home, JobListFragment.class, R.id.your_advice, JobAdviceFragment.class);
        // Empty advice must raise the snackbar and leave the advice screen open.
        click(home, advice.getView().findViewById(R.id.send_advice), "Please write your advice");
        assertNotNull(AppRun.fragment(home, JobAdviceFragment.class));
        ((EditText) advice.getView().findViewById(R.id.content_type)).setText("Tell me about dairy jobs");
        advice.getView().findViewById(R.id.send_advice).performClick();
        // Sending closes the advice screen, and the "saved" snackbar must follow.
        AppRun.waitUntil(() -> AppRun.fragment(home, JobAdviceFragment.class) == null, 5000);
        AppRun.snackbar(home, "saved");
    }

    @Test
    public void aPushedJobOpensByItsIdAndAnUnknownIdSaysSo() {
        signedInHome("9000013050", "Arjun");
        // Job id "2" must open the list titled "Jobs" showing that job's organisation.
        Activity pushed = pushedJob("2");
        AppRun.waitUntil(() -> AppRun.texts(pushed).contains("Organisation: Cooperative Bank"), 10000);
        assertEquals("Jobs", title(AppRun.fragment(pushed, JobListFragment.class)));

        // An id with no job must show "Information not available" and leave the list without an
        // adapter.
        Activity unknown = pushedJob("999");
        AppRun.waitUntil(() -> AppRun.texts(unknown).contains("Information not available"), 10000);
        RecyclerView cards = AppRun.fragment(unknown, JobListFragment.class).getView().findViewById(R.id.rv_job);
        assertNull(cards.getAdapter());
    }

    /**
     * Builds a HomeActivity launched from a job push, with tags "jobs" and the given jobId wrapped
     * in a RemoteMessage under the "data" extra.
     */
    private static Activity pushedJob(String jobId) {
        Bundle push = new Bundle();
        push.putString("tags", "jobs");
        push.putString("jobId", jobId);
        return Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HomeActivity.class).putExtra("data", new RemoteMessage(push))).setup().get();
    }

    /**
     * Order matters: the farmer is signed in and a location given before the home starts, and the
     * result is returned only once NewHomeFragment2 is present.
     */
    private static Activity signedInHome(String phone, String name) {
        AppRun.signInFarmer(phone, name);
        AppRun.giveLocation(26.81, 75.54);
        Activity home = AppRun.startToHome();
        AppRun.waitUntil(() -> AppRun.fragment(home, NewHomeFragment2.class) != null, 10000);
        return home;
    }

    /** Clicks a view of the shown screen and waits for the screen it opens. */
    private static <T extends Fragment> T open(Activity home, Class<? extends Fragment> from, int view, Class<T> to) {
        // The source screen is looked up by class when clicked; if it is absent the call fails
        // with a NullPointerException.
        AppRun.fragment(home, from).getView().findViewById(view).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, to) != null, 10000);
        return AppRun.fragment(home, to);
    }

    /**
     * For clicks whose only visible outcome is a snackbar; AppRun.snackbar is given the expected
     * message.
     */
    private static void click(Activity home, View view, String message) {
        view.performClick();
        AppRun.snackbar(home, message);
    }

    /**
     * The chooser opens from open_camera. The choice is looked up in the dialog's own view, not
     * the fragment's. Waiting for the dialog to close ensures the intent started by the choice is
     * the next one recorded.
     */
    private static void chooser(Activity home, AddUserPostFragment add, int choice) {
        add.getView().findViewById(R.id.open_camera).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, ChooserDialogFragment.class) != null, 5000);
        AppRun.fragment(home, ChooserDialogFragment.class).getDialog().findViewById(choice).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, ChooserDialogFragment.class) == null, 5000);
    }

    /**
     * Returns the first entry in the feed whose phoneNo equals the phone, so it is the newest only
     * if the feed lists newest first.
     */
    private static JsonObject newestPost(String phone) {
        for (com.google.gson.JsonElement p : JsonParser.parseString(
                AppRun.call("GET", "feedback3/getuserpost/" + phone + "/en", null)).getAsJsonArray()) {
            if (phone.equals(p.getAsJsonObject().get("phoneNo").getAsString())) {
                return p.getAsJsonObject();
            }
        }
        // No match fails the test with AssertionError instead of returning null.
        throw new AssertionError("no post by " + phone);
    }

    /** The row's view at that list position, after the list has been laid out as on a phone. */
    private static View row(RecyclerView list, int position) {
        // Both dimensions are EXACTLY, giving a fixed 1080 by 1800 list regardless of the host
        // layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
        // A position with no bound holder makes findViewHolderForAdapterPosition return null, and
        // .itemView then throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(Fragment screen) {
        // String.valueOf turns a null title into the string "null" rather than throwing.
        return String.valueOf(((Toolbar) screen.getView().findViewById(R.id.toolbar)).getTitle());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
