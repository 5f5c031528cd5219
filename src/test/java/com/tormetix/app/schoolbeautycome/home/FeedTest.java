/*
 * Tests the home tab's feed under a signed-in account. The like test scans past the header for the
 * first headline not yet liked, then taps its praise area twice. After each backend reply it
 * checks the count text and the toast. The header test opens the new girls list from the feed
 * header, marks the first girl in RecommendGirlsActivity and submits, then checks the follow on
 * the backend. It then returns the result to the home activity and expects the header to disappear
 * before undoing the follow. The helpers always rebind rows instead of reading views on screen.
 */
package com.tormetix.app.schoolbeautycome.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.TestBackend;
import com.tormetix.app.schoolbeautycome.activity.HomeActivity;
import com.tormetix.app.schoolbeautycome.activity.RecommendGirlsActivity;
import com.tormetix.app.schoolbeautycome.bean.FollowEntity;
import com.tormetix.app.schoolbeautycome.bean.HeadlinesEntity;
import com.tormetix.app.schoolbeautycome.bean.RecentlyGirls;
import com.tormetix.app.schoolbeautycome.bean.UserEntity;
import com.tormetix.app.schoolbeautycome.fragment.HomeFragment;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The post feed on the home tab, its likes and the newly promoted girls to follow. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    @After
    public void logout() {
        TestBackend.logOut();
    }

    @Test
    public void feedListsCardsAndLikesAPost() {
        ListView list = feed(Home.open("13800000006", "pass1006"));
        // Positions given to getItemAtPosition count header views, so the scan starts just after
        // them.
        int position = list.getHeaderViewsCount();
        // Skips rows whose type is not headline and headlines already liked (praise 1); with one
        // header, a non-headline at 1 and a liked headline at 2, position ends at 3.
        while (!"headline".equals(item(list, position).getType()) || item(list, position).getPraise() == 1) {
            position++;
        }
        HeadlinesEntity post = item(list, position);
        int likes = post.getPraise_num();
        // The row is rebound for the click and again in praiseText, so the count is read from the
        // entity's updated values rather than a stale view.
        Home.row(list, position).findViewById(R.id.fl_praise).performClick();
        TestBackend.await("the like", () -> post.getPraise() == 1);
        // A post read with 5 likes must now show 6.
        assertEquals(String.valueOf(likes + 1), praiseText(list, position));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

        // A second tap toggles the like off, bringing the text back to the original count.
        Home.row(list, position).findViewById(R.id.fl_praise).performClick();
        TestBackend.await("the unlike", () -> post.getPraise() == 0);
        assertEquals(String.valueOf(likes), praiseText(list, position));
    }

    @Test
    public void newGirlsHeaderFollowsTheChosenOnesInOneGo() {
        HomeActivity home = Home.open("13800000006", "pass1006");
        ListView list = feed(home);
        // The newly promoted girls appear as exactly one header view.
        assertEquals(1, list.getHeaderViewsCount());
        View header = Home.row(list, 0);
        header.findViewById(R.id.iv_more).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // This intent is reused to build RecommendGirlsActivity, so that screen gets the same
        // girls under the same extra.
        ArrayList<RecentlyGirls> girls = intent.getParcelableArrayListExtra("recommend_datas");
        String id = girls.get(0).getUser().getId();

        RecommendGirlsActivity recommend = Robolectric.buildActivity(RecommendGirlsActivity.class, intent).setup().get();
        ListView girlsList = recommend.findViewById(R.id.activity_recommend_list_view);
        // Marks the first girl, whose id was captured above for the backend check.
        Home.row(girlsList, 0).findViewById(R.id.tv_praise).performClick();
        // The right toolbar button submits the marked girls and finishes with RESULT_OK; the
        // request's completion shows only through the toast awaited next.
        recommend.findViewById(R.id.ib_righttv).performClick();
        assertTrue(recommend.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recommend).getResultCode());
        TestBackend.await("the batch follow", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TestBackend.<UserEntity>call(cb -> RetrofitService.getInstance().getUserById(id, cb)).getFollow());

        // Hands the result back to the home activity as if the recommend screen returned, then
        // idles a second so it can drop the header.
        shadowOf(home).receiveResult(intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, list.getHeaderViewsCount());
        // Unfollows to restore the account's state on the backend.
        TestBackend.<FollowEntity>call(cb -> RetrofitService.getInstance().setFollow(id, 0, cb));
    }

    /** The feed's list once its first page is in. */
    private static ListView feed(HomeActivity home) {
        // Idling first gives the fragment its view; the wait then needs more than three real rows
        // beyond headers and footers, so the scans have items to visit.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        HomeFragment fragment = Home.fragment(home, HomeFragment.class);
        ListView list = fragment.getView().findViewById(R.id.fragment_videos_list_list_view);
        TestBackend.await("the feed", () -> list.getAdapter() != null
                && list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount() + 3);
        return list;
    }

    private static HeadlinesEntity item(ListView list, int position) {
        return (HeadlinesEntity) list.getItemAtPosition(position);
    }

    private static String praiseText(ListView list, int position) {
        return ((TextView) Home.row(list, position).findViewById(R.id.tv_praise)).getText().toString();
    }
}
