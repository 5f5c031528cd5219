/*
 * Runs the messages screen against the test backend from the owner's side. The first test has
 * another account post a unique comment on item "2", then logs in as the owner. It checks the
 * screen's summary line, unread badge, like row and notices. It opens the comments list, which
 * marks them read on the backend, and follows the badge clearing when the screen resumes. Finally
 * a notice hands the screen over to the web view. The other tests cover a load refused without
 * login, and the back button after a push launch.
 */
package com.tormetix.app.schoolbeautycome.profiles;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.TestBackend;
import com.tormetix.app.schoolbeautycome.activity.DynamicDetailActivity;
import com.tormetix.app.schoolbeautycome.activity.HomeActivity;
import com.tormetix.app.schoolbeautycome.activity.MessageActivity;
import com.tormetix.app.schoolbeautycome.activity.MessageCommentsActivity;
import com.tormetix.app.schoolbeautycome.activity.MessageNotificationActivity;
import com.tormetix.app.schoolbeautycome.bean.CommentEntity;
import com.tormetix.app.schoolbeautycome.bean.MessageEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages (drawer item 1): comments, likes and notices; opened comments are cleared. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /**
     * Each test logs in as it needs, so logging out here stops one test's session from carrying
     * into the next.
     */
    @After
    public void tearDown() {
        TestBackend.logOut();
    }

    /**
     * The badge is not a child of the target but a sibling in the same parent, so this scans the
     * parent's children and returns the first BadgeView. It assumes the parent is a ViewGroup and
     * fails the test if no badge is there.
     */
    private static BadgeView badgeOver(View target) {
        ViewGroup frame = (ViewGroup) target.getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof BadgeView) {
                return (BadgeView) frame.getChildAt(i);
            }
        }
        throw new AssertionError("no badge");
    }

    /**
     * Reads the messages straight from the backend through TestBackend.call. The await below uses
     * it to watch the unread count change without going through the UI.
     */
    private static MessageEntity messages() {
        return TestBackend.call(cb -> RetrofitService.getInstance().getMessages(cb));
    }

    @Test
    public void messagesListedAndOpenedCommentsCleared() {
        // The commenter's name is kept because the owner's summary line reads that name followed
        // by 评论了你.
        String commenter = TestBackend.logIn("13800000006", "pass1006").getName();
        // The nanoTime suffix makes the comment text unique to this run, so the row check further
        // down cannot match a comment left by an earlier run.
        String text = "台灯在哪买的" + System.nanoTime();
        // The comment goes on item "2", the same id the detail screen is expected to receive as
        // headline_id further down.
        TestBackend.<CommentEntity>call(cb -> RetrofitService.getInstance().postComment("2", "", text, cb));
        TestBackend.logIn("13800000002", "pass1002");

        // setup() drives the activity through create, start and resume. The controller is kept so
        // the screen can be paused and resumed later to see the badge refresh.
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        MessageActivity activity = controller.get();
        TextView latest = activity.findViewById(R.id.message_comment_content);
        // The messages load asynchronously, so nothing is asserted until the summary line has
        // text.
        TestBackend.await("the messages", () -> latest.getText().length() > 0);
        assertEquals(commenter + "评论了你", latest.getText().toString());
        // This same BadgeView instance is checked again after the resume, so the badge must be
        // hidden in place rather than replaced.
        BadgeView unread = badgeOver(activity.findViewById(R.id.message_comment_image_ll));
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.message_like).getVisibility());
        ListView notices = activity.findViewById(R.id.message_notification_list);
        assertEquals(2, notices.getAdapter().getCount());

        activity.findViewById(R.id.message_comment_re).performClick();
        // getNextStartedActivity removes the intent from the queue. Building the comments screen
        // from it gives that screen the same extras the real launch would carry.
        Intent open = shadowOf(activity).getNextStartedActivity();
        MessageCommentsActivity comments = Robolectric.buildActivity(MessageCommentsActivity.class, open).setup().get();
        ListView list = comments.findViewById(R.id.message_comment_list);
        // The row at position 0 is bound fresh from the adapter and must hold this run's comment.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(text, ((TextView) row.findViewById(R.id.message_comment_detail)).getText().toString());
        // Only opening the comments list marks them read, so the test waits until the backend
        // reports the count "0".
        TestBackend.await("the comments marked read", () -> "0".equals(messages().getMessageCommentsEntity().getNum()));
        // Position 0 with id 0 stands for a tap on the first comment, which should open that
        // comment's item.
        list.performItemClick(row, 0, 0);
        Intent detail = shadowOf(comments).getNextStartedActivity();
        assertEquals(DynamicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("headline_id"));

        // back on the messages, the comments badge is gone
        controller.pause().resume();
        // Pausing and resuming the messages screen makes it refresh, and by now the backend count
        // is zero.
        assertEquals(View.GONE, unread.getVisibility());

        // a notice opens in the web screen, in place of the messages
        notices.performItemClick(null, 0, 0);
        Intent notice = shadowOf(activity).getNextStartedActivity();
        // The messages screen finishes as it starts the notice, so the web screen takes its place
        // instead of stacking on top.
        assertTrue(activity.isFinishing());
        String url = notice.getStringExtra("message_notification");
        // The notice URL must lie under the backend's /web/notice/ path.
        assertTrue(url.startsWith(TestBackend.start().url() + "/web/notice/"));
        MessageNotificationActivity web = Robolectric.buildActivity(MessageNotificationActivity.class, notice).setup().get();
        WebView page = web.findViewById(R.id.message_notification_web);
        // The web screen is expected to load exactly the URL it was given.
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void withoutItsMessagesTheCommentsRowOpensNothing() {
        // The backend runs but no one is logged in, so the messages request is refused and the
        // screen shows a toast.
        TestBackend.start();
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // Any toast is enough here; its text is not checked.
        TestBackend.await("the refused load", () -> ShadowToast.getTextOfLatestToast() != null);
        activity.findViewById(R.id.message_comment_re).performClick();
        // With no messages loaded, the comments row has nothing to open and no activity is queued.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fromAPushTheBackButtonGoesHome() {
        TestBackend.logIn("13800000002", "pass1002");
        // The "auditing" extra is what marks this launch as coming from a push.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("auditing", "1");
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, push).setup().get();
        activity.findViewById(R.id.ib_leftbtn).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The flags must equal exactly NEW_TASK combined with CLEAR_TOP, with no other bits set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        assertTrue(activity.isFinishing());
    }
}
