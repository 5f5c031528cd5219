/*
 * Tests another user's profile opened with an id extra, following and liking from it, unfollowing
 * from the following list, and the fans list. The helpers read rows bound fresh from the list
 * adapter. rows() is shared with RankingListTest. The tests call Session.follow before and after
 * their steps so that every run starts from the same follow state.
 */
package com.tormetix.app.schoolbeautycome.profiles;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.TestBackend;
import com.tormetix.app.schoolbeautycome.activity.FansActivity;
import com.tormetix.app.schoolbeautycome.activity.FocusActivity;
import com.tormetix.app.schoolbeautycome.activity.PersonalActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A profile, follow, and the fans and following lists. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @After
    public void tearDown() {
        TestBackend.logOut();
    }

    /**
     * Sets the "id" extra that selects whose profile opens; without it the screen shows one's own
     * profile.
     */
    private static Intent profile(String id) {
        return new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class).putExtra("id", id);
    }

    /** The list's own rows, without its header and footer views. */
    static int rows(ListView list) {
        // When a ListView has headers or footers its adapter counts them too, so they are
        // subtracted. For example, 1 header, 2 posts and 1 footer give 4 − 1 − 1 = 2. A list with
        // no adapter yet counts as 0.
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * The text of one of her posts, used to find that post's row.
     */
    private static final String POST = "毕业设计终于交了";

    private static View postRow(ListView posts, String content) {
        // Adapter positions include the header views, so the scan starts after them. Each row is
        // bound fresh, which means a new lookup sees the latest like count.
        for (int i = posts.getHeaderViewsCount(); i < posts.getHeaderViewsCount() + rows(posts); i++) {
            View row = posts.getAdapter().getView(i, null, posts);
            if (content.equals(((TextView) row.findViewById(R.id.tv_news)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no post " + content);
    }

    private static int likesOf(ListView posts, String content) {
        // Throws NumberFormatException if the like label is not a plain integer.
        return Integer.parseInt(((TextView) postRow(posts, content).findViewById(R.id.tv_praise)).getText().toString());
    }

    @Test
    public void openAGirlsProfileListHerPostsAndFollowHer() {
        TestBackend.logIn("13800000004", "pass1004");
        // Argument 0 puts the account into the state where the button reads 加关注, which the
        // assertion below expects.
        Session.follow("1003", 0);
        PersonalActivity activity = Robolectric.buildActivity(PersonalActivity.class, profile("1003")).setup().get();
        TextView name = activity.findViewById(R.id.username);
        TestBackend.await("her profile", () -> "陈思琪".equals(name.getText().toString()));
        TextView follow = activity.findViewById(R.id.tv_foucus);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_focus).getVisibility());
        assertEquals("加关注", follow.getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_fans)).getText().toString().startsWith("粉丝 "));

        // a campus beauty's profile has her posts and lives as its first page, the details second
        ListView posts = activity.findViewById(R.id.fragment_videos_list_list_view);
        // Her profile is expected to list exactly two posts.
        TestBackend.await("her posts", () -> rows(posts) == 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_smarttab_root).getVisibility());
        // a like on her post, then taken back
        int likes = likesOf(posts, POST);
        postRow(posts, POST).findViewById(R.id.fl_praise).performClick();
        // Whether the first tap adds or removes a like depends on earlier runs, so only a change
        // of one is required. The second tap must bring the count back to where it started.
        TestBackend.await("the like", () -> Math.abs(likesOf(posts, POST) - likes) == 1);
        postRow(posts, POST).findViewById(R.id.fl_praise).performClick();
        TestBackend.await("the like taken back", () -> likesOf(posts, POST) == likes);

        follow.performClick();
        TestBackend.await("the follow", () -> "已关注".equals(follow.getText().toString()));
        // Once following, the button is disabled rather than offering an unfollow.
        assertFalse(follow.isEnabled());
        activity.finish();
        // Finishing returns RESULT_OK with CHANGE_FOLLOW_KEY true, so the launching screen knows
        // the follow state changed.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(PersonalActivity.CHANGE_FOLLOW_KEY, false));
        // Puts the follow state back the way it was set at the start.
        Session.follow("1003", 0);
    }

    @Test
    public void unfollowFromMyFollowingListAndTheProfileCountsIt() {
        TestBackend.logIn("13800000004", "pass1004");
        // Both accounts are set with argument 1 so the following list is known to hold at least
        // two entries.
        Session.follow("1001", 1);
        Session.follow("1002", 1);
        PersonalActivity mine = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        TextView following = mine.findViewById(R.id.tv_focus);
        TestBackend.await("my profile", () -> following.getText().toString().startsWith("关注 "));
        // The label is "关注 " plus the count, and that prefix is three characters, so "关注 7" yields
        // 7.
        int count = Integer.parseInt(following.getText().toString().substring(3));
        following.performClick();
        // The list is started for a result, which is fed back to the profile further down.
        ShadowActivity.IntentForResult forResult = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals(FocusActivity.class.getName(), forResult.intent.getComponent().getClassName());

        FocusActivity focus = Robolectric.buildActivity(FocusActivity.class, forResult.intent).setup().get();
        ListView list = focus.findViewById(R.id.fragment_focus_list_list_view);
        // Lets the list's delayed first load fire before waiting on its rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TestBackend.await("my follows", () -> rows(list) >= 2);
        TextView button = null;
        // The loop keeps the last row with that name. If none matches, the button stays null and
        // the assertion after the loop throws.
        for (int i = 0; i < rows(list); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if ("苏婉清".equals(((TextView) row.findViewById(R.id.focus_name)).getText().toString())) {
                button = row.findViewById(R.id.focus_status);
            }
        }
        assertEquals("取消关注", button.getText().toString());
        button.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This effectively final copy is needed because the await lambda cannot capture the
        // reassigned button variable.
        TextView unfollowed = button;
        TestBackend.await("the unfollow", () -> "添加关注".equals(unfollowed.getText().toString()));
        focus.finish();
        // Hands FocusActivity's result code and intent to the profile as the real return would.
        // The profile then lowers its count by one, for example from 关注 7 to 关注 6.
        shadowOf(mine).receiveResult(forResult.intent, shadowOf(focus).getResultCode(), shadowOf(focus).getResultIntent());
        assertEquals("关注 " + (count - 1), following.getText().toString());
        // Restores the follow that was undone in this test.
        Session.follow("1002", 1);
    }

    @Test
    public void fansListUnderTheToolbarWithItsLoadingOverlay() {
        TestBackend.logIn("13800000004", "pass1004");
        // Opens the fans list of account 1001.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FansActivity.class).putExtra("id", "1001");
        FansActivity activity = Robolectric.buildActivity(FansActivity.class, intent).setup().get();
        // BaseActivity: the common toolbar carries the title, its left button closes the screen
        assertEquals("粉丝", ((TextView) activity.findViewById(R.id.common_toolbar_title)).getText().toString());
        View swipe = activity.findViewById(R.id.fragment_fans_list_swipe_layout);
        ListView list = activity.findViewById(R.id.fragment_fans_list_list_view);

        // the first load starts 200 ms later, under the loading view laid over the list
        while (!activity.isShowLoading()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // While loading, the swipe layout holding the list is hidden.
        assertEquals(View.GONE, swipe.getVisibility());
        TestBackend.await("her fans", () -> rows(list) > 0);
        assertFalse(activity.isShowLoading());
        assertEquals(View.VISIBLE, swipe.getVisibility());

        int row = -1;
        for (int i = 0; i < rows(list); i++) {
            View view = list.getAdapter().getView(i, null, list);
            if ("王浩然".equals(((TextView) view.findViewById(R.id.focus_name)).getText().toString())) {
                row = i;
            }
        }
        // The logged-in account, id 1004, must be among her fans, as the extra checked below
        // confirms.
        assertTrue("the scout follows her", row >= 0);
        // The list has no headers, so the row index serves as both position and id.
        list.performItemClick(null, row, row);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1004", next.getStringExtra("id"));

        // The toolbar's left button finishes the screen.
        activity.findViewById(R.id.ib_leftbtn).performClick();
        assertTrue(activity.isFinishing());
    }
}
