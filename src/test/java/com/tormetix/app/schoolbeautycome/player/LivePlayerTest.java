/*
 * Opens the player screens with each kind of extra they accept (a live entity, a feed card, a bare
 * hashed id). It checks watching a live, a replay with timed messages and stars, reporting,
 * deleting one's own live, the web fallback when the native player library is missing, and two
 * older player screens. The backend replacement serves lives and a seeded replay. The chat
 * replacement holds the group named "group-" plus the hashed id, where the player posts typed
 * messages: 0 for a join, 1 for a comment, 2 for a batch of stars, 3 for leaving. Robolectric
 * never creates surfaces, so startSurface() stands in to start playback, and idling the main
 * looper by set times moves replay time forward. Each screen opened goes into opened so tearDown()
 * destroys it, and tearDown() also resets the SDLActivity statics that tests change.
 */
package com.tormetix.app.schoolbeautycome.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.tormetix.app.schoolbeautycome.AppApplication;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.TestBackend;
import com.tormetix.app.schoolbeautycome.activity.LivePlayerActivity;
import com.tormetix.app.schoolbeautycome.activity.LivePlayerActivityHuanXin;
import com.tormetix.app.schoolbeautycome.activity.LivePlayerActivityMilaNix;
import com.tormetix.app.schoolbeautycome.activity.MessageNotificationActivity;
import com.tormetix.app.schoolbeautycome.bean.FollowEntity;
import com.tormetix.app.schoolbeautycome.bean.HeadlinesEntity;
import com.tormetix.app.schoolbeautycome.bean.HomeCardEntity;
import com.tormetix.app.schoolbeautycome.bean.LiveEntity;
import com.tormetix.app.schoolbeautycome.bean.UserEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.client.Response;

import static com.tormetix.app.schoolbeautycome.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Watching a live or a replay against the backend replacement and the chat replacement. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerTest {

    /** The seed replay of 林晓雨 (45 minutes): joins at 5 s and 30 s, comments at 20 s and 95 s, stars 3 at 60 s and 5 at 120 s. */
    private static final String REPLAY = "a3f9-1001-0001";

    /**
     * Controllers of the screens still open. A test that closes a screen itself first takes it out
     * with remove(0), so it is not destroyed twice.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // Starts the backend replacement before any call; each test signs in by itself.
        TestBackend.start();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        // Runs the tasks the destroyed screens posted before the statics are reset and the user is
        // logged out.
        ShadowLooper.idleMainLooper();
        // sourceDuration and libraryLoaded are static and shared by every test in the JVM, so the
        // values some tests set are put back to 0 and true.
        SDLActivity.sourceDuration = 0;
        SDLActivity.libraryLoaded = true;
        TestBackend.logOut();
    }

    @Test
    public void liveFromTheLiveListJoinsTheGroupCommentsLikesAndFollows() {
        // The host of the new live stays logged in until the viewer signs in on the next line.
        String hashedId = newLive("13800000007", "pass1007");
        UserEntity me = login("13800000006", "pass1006");
        Bundle extras = new Bundle();
        extras.putParcelable("live", live(hashedId));
        Activity player = open(LivePlayerActivityHuanXin.class, extras);
        String group = "group-" + hashedId;
        // The join is the player's first typed message, and the wait ends only when it carries a
        // sender.
        TestBackend.await("the join message in the group", () -> typed(group, 0) != null && typed(group, 0).getFrom() != null);
        assertEquals(me.getId(), typed(group, 0).getFrom());
        // The viewer count is 1, this viewer.
        assertEquals("1", text(player.getWindow().getDecorView(), R.id.live_user_number));
        startSurface(player);
        // Playback starts only after the surface callbacks, and the tap area becomes visible once
        // the stream has opened.
        TestBackend.await("the stream opened", () -> !isLoading(player));

        ((EditText) player.findViewById(R.id.live_comment_edit)).setText("主播好");
        player.findViewById(R.id.live_send).performClick();
        TestBackend.await("the comment in the group", () -> typed(group, 1) != null && typed(group, 1).getFrom() != null);
        assertEquals("主播好", attribute(typed(group, 1), "content"));
        // The user's own comment appears in the list as their name followed by the text.
        assertEquals(Arrays.asList(me.getName() + " 主播好"), chat(player));

        EMMessage other = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        // A text body is added alongside the attributes the player reads.
        other.addBody(new TextMessageBody(null));
        other.setAttribute("type", 1);
        other.setAttribute("name", "王浩然");
        other.setAttribute("avatar", "");
        other.setAttribute("content", "来了");
        EMChatManager.getInstance().postGroupMessageAs("1004", group, other);
        // Idles the main looper so the received message reaches the list.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(me.getName() + " 主播好", "王浩然 来了"), chat(player));

        View tapArea = player.findViewById(R.id.live_player_rl);
        // Each tap on the player area adds one like to the counter at once.
        tapArea.performClick();
        tapArea.performClick();
        tapArea.performClick();
        assertEquals("3", text(player.getWindow().getDecorView(), R.id.live_praise_num));
        // Advancing the clock by one second sends the likes as one type 2 message with star_num 3,
        // rather than three messages.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TestBackend.await("one batch of three likes", () -> typed(group, 2) != null && typed(group, 2).getFrom() != null);
        assertEquals("3", attribute(typed(group, 2), "star_num"));

        TextView follow = player.findViewById(R.id.live_attention_txt);
        follow.performClick();
        // The follow view is disabled once the backend accepts the follow, and the backend then
        // reports the host as followed.
        TestBackend.await("the follow", () -> !follow.isEnabled());
        assertEquals("已关注", follow.getText().toString());
        assertTrue(live(hashedId).getUser().getFollow());
        // Undoes the follow so the shared backend state does not carry into other tests.
        unfollow(live(hashedId).getUser().getId());

        player.findViewById(R.id.live_player_close).performClick();
        assertTrue(player.isFinishing());
        // Destroying the screen sends the type 3 leave message.
        opened.remove(0).pause().stop().destroy();
        TestBackend.await("the leave message in the group", () -> typed(group, 3) != null && typed(group, 3).getFrom() != null);
    }

    @Test
    public void replayFromTheFeedShowsMessagesAtTheirTimeAndSubmitsStars() {
        login("13800000006", "pass1006");
        // The native player reports the replay as 45 minutes, 2,700,000 ms, which shows as 45:00
        // and scales the seek bar.
        SDLActivity.sourceDuration = 45 * 60 * 1000;
        // Read before watching, so the stars added below can be checked as a difference.
        int starsBefore = Integer.parseInt(live(REPLAY).getStar_num());
        Bundle extras = new Bundle();
        extras.putParcelable("home_live", feedCard("1001", REPLAY));
        Activity player = open(LivePlayerActivityHuanXin.class, extras);
        // The player's view is added to framecontainer once the live has loaded, and for a replay
        // the progress row shows too.
        TestBackend.await("the player", () -> player.findViewById(R.id.framecontainer) != null
                && ((ViewGroup) player.findViewById(R.id.framecontainer)).getChildCount() == 1);
        assertEquals(View.VISIBLE, player.findViewById(R.id.replay_progress_tr).getVisibility());
        startSurface(player);
        TestBackend.await("the replay opened", () -> "45:00".equals(text(player.getWindow().getDecorView(), R.id.replay_total_time)));

        // Moves replay time to 25 s. The join at 5 s and the comment at 20 s are shown but not the
        // join at 30 s, so the viewer count is 1.
        ShadowLooper.idleMainLooper(25, TimeUnit.SECONDS);
        TestBackend.await("the messages up to 25 s", () -> chat(player).size() == 2);
        assertEquals(Arrays.asList("王浩然 加入了房间", "王浩然 晚上好"), chat(player));
        assertEquals("1", text(player.getWindow().getDecorView(), R.id.live_user_number));
        // 75 more seconds reach 100 s. The join at 30 s and the comment at 95 s are added, and the
        // viewer count becomes 2.
        ShadowLooper.idleMainLooper(75, TimeUnit.SECONDS);
        TestBackend.await("the messages up to 100 s", () -> chat(player).size() == 4);
        assertEquals(Arrays.asList("王浩然 加入了房间", "王浩然 晚上好", "李明轩 加入了房间", "李明轩 好听"), chat(player));
        assertEquals("2", text(player.getWindow().getDecorView(), R.id.live_user_number));

        // seek to 135 s (progress 50 of 1000): the star total of the last second before it, 3 + 5
        SeekBar bar = player.findViewById(R.id.replay_progressbar);
        // The listener is driven by hand (start tracking, set progress, stop tracking), as a drag
        // would drive it; 2,700,000 ms * 50 / 1000 = 135,000 ms.
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(bar);
        bar.setProgress(50);
        seek.onStopTrackingTouch(bar);
        assertEquals("8", text(player.getWindow().getDecorView(), R.id.live_praise_num));
        ShadowLooper.idleMainLooper();
        // After the seek the message list starts empty.
        assertTrue(chat(player).isEmpty());

        player.findViewById(R.id.live_player_rl).performClick();
        // Two taps add to the total reached by the seek: 8 + 2 = 10.
        player.findViewById(R.id.live_player_rl).performClick();
        assertEquals("10", text(player.getWindow().getDecorView(), R.id.live_praise_num));
        opened.remove(0).pause().stop().destroy();
        // Once the screen has closed, the backend's count rises by the two tapped stars only, not
        // by the totals shown from the replay.
        TestBackend.await("the stars submitted", () -> Integer.parseInt(live(REPLAY).getStar_num()) == starsBefore + 2);
    }

    @Test
    public void seekingBeforeTheFirstReplayPageHasArrivedKeepsTheReplayOpen() throws InterruptedException {
        login("13800000006", "pass1006");
        SDLActivity.sourceDuration = 45 * 60 * 1000;
        Bundle extras = new Bundle();
        extras.putParcelable("home_live", feedCard("1001", REPLAY));
        Intent intent = new Intent(AppApplication.getInstance(), LivePlayerActivityHuanXin.class).putExtras(extras);
        // Only create() runs at first, so the rest of the lifecycle can wait until after the seek.
        ActivityController<LivePlayerActivityHuanXin> controller = Robolectric.buildActivity(LivePlayerActivityHuanXin.class, intent).create();
        opened.add(controller);
        Activity player = controller.get();
        // one task at a time up to the live's answer, which opens the player and asks for the first page of replies
        ViewGroup frame = player.findViewById(R.id.framecontainer);
        // Runs main-looper tasks one at a time until framecontainer gets its player view or 10 s
        // pass. While the looper is idle it sleeps 10 ms so background answers can post their
        // tasks.
        long end = System.currentTimeMillis() + 10000;
        while (frame.getChildCount() == 0 && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }

        // the seek comes before that page, with its star totals, has arrived
        SeekBar bar = player.findViewById(R.id.replay_progressbar);
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(bar);
        bar.setProgress(50);
        seek.onStopTrackingTouch(bar);
        // The remaining lifecycle steps run after the seek, then the surface starts playback. The
        // screen must reach 45:00 without finishing.
        controller.start().postCreate(null).resume().visible();
        startSurface(player);
        TestBackend.await("the replay opened", () -> "45:00".equals(text(player.getWindow().getDecorView(), R.id.replay_total_time)));
        assertFalse(player.isFinishing());
    }

    @Test
    public void reportIsSentOnlyWithAReasonPickedFromTheList() {
        login("13800000006", "pass1006");
        Bundle extras = new Bundle();
        extras.putParcelable("live", live(REPLAY));
        Activity player = open(LivePlayerActivityHuanXin.class, extras);
        // The host's name appears once the live has loaded.
        TestBackend.await("the live", () -> "林晓雨".equals(text(player.getWindow().getDecorView(), R.id.live_name)));

        player.findViewById(R.id.live_report).performClick();
        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        // The report list offers four reasons.
        assertEquals(4, reasons.getListView().getAdapter().getCount());
        // Cancelling the list sends nothing, so no toast appears.
        reasons.cancel();
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getTextOfLatestToast());

        player.findViewById(R.id.live_report).performClick();
        // Picking the first reason sends the report, and the toast confirms the answer.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestBackend.await("the report answered", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void ownerDeletesTheLiveAndTheListGetsResultOk() {
        // The signed-in user here is the host who created the live, so the report button asks to
        // delete instead.
        String hashedId = newLive("13800000007", "pass1007");
        Bundle extras = new Bundle();
        extras.putParcelable("live", live(hashedId));
        Activity player = open(LivePlayerActivityHuanXin.class, extras);
        TestBackend.await("the live", () -> "周琳".equals(text(player.getWindow().getDecorView(), R.id.live_name)));

        player.findViewById(R.id.live_report).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.await("the delete answered", player::isFinishing);
        // The screen finishes with RESULT_OK and the "headline_change_delate" flag for the screen
        // that opened it. The live is then gone from the backend, which answers 404.
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        assertTrue(shadowOf(player).getResultIntent().getBooleanExtra("headline_change_delate", false));
        assertEquals("视频删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(404, status(hashedId));
    }

    @Test
    public void pushOnACpuWithoutTheNativePlayerOpensTheWebPage() {
        login("13800000006", "pass1006");
        // With the native library marked as not loaded, the screen starts the web screen instead
        // of playing, and finishes.
        SDLActivity.libraryLoaded = false;
        Bundle extras = new Bundle();
        extras.putString("hashed_id", REPLAY);
        Activity player = open(LivePlayerActivityHuanXin.class, extras);
        TestBackend.await("the fallback", player::isFinishing);
        Intent web = shadowOf(player).getNextStartedActivity();
        assertEquals(MessageNotificationActivity.class.getName(), web.getComponent().getClassName());
        // the web screen loads the backend's page for the live, without its top bar
        Activity page = Robolectric.buildActivity(MessageNotificationActivity.class, web).setup().get();
        WebView view = page.findViewById(R.id.message_notification_web);
        // The web screen loads the backend's live page with the hashed id as a query parameter.
        assertEquals(TestBackend.start().url() + "/web/live/?hashed_id=" + REPLAY, shadowOf(view).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.common_toolbar).getVisibility());
    }

    @Test
    public void theOlderPlayerScreensOpenAndLoadTheLive() {
        login("13800000006", "pass1006");
        Bundle extras = new Bundle();
        extras.putParcelable("live", live(REPLAY));
        Activity older = open(LivePlayerActivity.class, extras);
        TestBackend.await("LivePlayerActivity loaded", () -> "林晓雨".equals(text(older.getWindow().getDecorView(), R.id.live_name)));
        // LivePlayerActivity adds one player view and shows the progress row for the replay.
        assertEquals(1, ((ViewGroup) older.findViewById(R.id.framecontainer)).getChildCount());
        assertEquals(View.VISIBLE, older.findViewById(R.id.replay_progress_tr).getVisibility());

        Activity ijk = open(LivePlayerActivityMilaNix.class, extras);
        // Opened with the same extras; this screen has started playing once its tap area shows.
        TestBackend.await("LivePlayerActivityMilaNix playing", () -> "林晓雨".equals(text(ijk.getWindow().getDecorView(), R.id.live_name))
                && !isLoading(ijk));
        assertEquals(View.VISIBLE, ijk.findViewById(R.id.replay_progress_tr).getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    private <T extends Activity> T open(Class<T> screen, Bundle extras) {
        // The extras are copied into an intent for the screen, setup() runs it through resume, and
        // the controller is kept for tearDown().
        Intent intent = new Intent(AppApplication.getInstance(), screen).putExtras(extras);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** What Robolectric never does: the surface appears and gets its size, which starts playback. */
    private static void startSurface(Activity player) {
        // The player's SurfaceView is the first child of framecontainer.
        SurfaceView surface = (SurfaceView) ((ViewGroup) player.findViewById(R.id.framecontainer)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The callbacks are iterated over a copy, so a callback that adds or removes callbacks
        // while it runs does not disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
            // Each callback gets surfaceCreated and then a 720x1280 RGBA_8888 surfaceChanged, the
            // order a real surface delivers them.
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 720, 1280);
        }
    }

    private static boolean isLoading(Activity player) {
        // The tap area stays hidden while the stream loads.
        return player.findViewById(R.id.live_player_rl).getVisibility() != View.VISIBLE;
    }

    /** The chat rows as "name text". */
    private static List<String> chat(Activity player) {
        ListView list = player.findViewById(R.id.live_message_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView one = row.findViewById(R.id.live_item_message);
            // A row shows its text in one of two views; the visible first view is read, and the
            // second view otherwise.
            TextView message = one.getVisibility() == View.VISIBLE ? one : (TextView) row.findViewById(R.id.live_item_message_two);
            rows.add(((TextView) row.findViewById(R.id.live_user_name)).getText() + " " + message.getText());
        }
        return rows;
    }

    /** The last message of the given type in the chat group. */
    private static EMMessage typed(String group, int type) {
        // Scans the whole conversation and overwrites on each match, so the last message of the
        // type wins; the result is null when there is none.
        EMMessage found = null;
        for (EMMessage message : EMChatManager.getInstance().getConversation(group).getAllMessages()) {
            try {
                // getIntAttribute() throws for a message without an int "type" attribute, and such
                // a message is skipped.
                if (message.getIntAttribute("type") == type) {
                    found = message;
                }
            } catch (Exception e) {
                // not one of the player's messages
            }
        }
        return found;
    }

    private static String attribute(EMMessage message, String key) {
        try {
            // star_num is stored as an int and turned into a string, while other keys are read as
            // string attributes. A missing attribute fails the test through AssertionError.
            return key.equals("star_num") ? String.valueOf(message.getIntAttribute(key)) : message.getStringAttribute(key);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static UserEntity login(String phone, String password) {
        UserEntity user = TestBackend.logIn(phone, password);
        // Chat login with the user's id and invite code, as Broadcast.signIn() does. The main
        // looper is then idled so the tasks the logins queued run before a screen opens.
        EMChatManager.getInstance().login(user.getId(), user.getInvite_code(), null);
        ShadowLooper.idleMainLooper();
        return user;
    }

    /** A fresh live of the given host, who stays logged in. */
    private static String newLive(String phone, String password) {
        login(phone, password);
        // nanoTime() keeps the ids distinct across the tests of one run.
        String hashedId = "player-" + System.nanoTime();
        TestBackend.<String>call(cb -> RetrofitService.getInstance().createLiveWithoutPicture(hashedId, "测试直播", cb));
        return hashedId;
    }

    private static LiveEntity live(String hashedId) {
        // call() blocks until the callback answers and returns the entity.
        return TestBackend.call(cb -> RetrofitService.getInstance().getLive(hashedId, cb));
    }

    private static int status(String hashedId) {
        Response response = TestBackend.<LiveEntity>answer(cb -> RetrofitService.getInstance().getLive(hashedId, cb)).response;
        // answer() gives the raw Response, and -1 stands for no response; after a delete the
        // status is 404.
        return response == null ? -1 : response.getStatus();
    }

    private static HeadlinesEntity feedCard(String userId, String hashedId) {
        // Only the first 20 cards of category 1 for the given user are searched; a card beyond
        // that page fails the test.
        HomeCardEntity cards = TestBackend.call(cb -> RetrofitService.getInstance().getHomeCardsByCategory(1, 20, userId, cb));
        for (HeadlinesEntity card : cards.getHeadlines()) {
            if (hashedId.equals(card.getHashed_id())) {
                return card;
            }
        }
        throw new AssertionError("no feed card for " + hashedId);
    }

    private static void unfollow(String userId) {
        FollowEntity done = TestBackend.call(cb -> RetrofitService.getInstance().setFollow(userId, 0, cb));
        // A null answer fails the test.
        assertTrue(done != null);
    }
}
