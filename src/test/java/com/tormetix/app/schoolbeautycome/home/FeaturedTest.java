/*
 * Checks the featured page of the home tab. It selects that page by its label in the top tab strip
 * and waits for the category rows. It taps the first live tile of the first category and checks
 * that the player intent carries that live. It then follows the category's more link into
 * RecommendVideoActivity, which must show the same category title and the same first live. Screens
 * are advanced by idling the main looper, and network replies are waited on through
 * TestBackend.await.
 */
package com.tormetix.app.schoolbeautycome.home;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.TestBackend;
import com.tormetix.app.schoolbeautycome.activity.HomeActivity;
import com.tormetix.app.schoolbeautycome.activity.LivePlayerActivityHuanXin;
import com.tormetix.app.schoolbeautycome.activity.RecommendVideoActivity;
import com.tormetix.app.schoolbeautycome.bean.LiveEntity;
import com.tormetix.app.schoolbeautycome.fragment.FeaturedFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The featured lives on the home tab and one category's full list. */
@RunWith(RobolectricTestRunner.class)
public class FeaturedTest {

    @After
    public void logout() {
        TestBackend.logOut();
    }

    @Test
    public void featuredOpensTheListOfACategory() {
        HomeActivity home = Home.open("13800000006", "pass1006");
        // The strip's first child holds one TextView per tab, so getChildAt(1) is the second tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_container_tab_smart)).getChildAt(0);
        assertEquals("精选", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        // Lets the page switch and the fragment's first request run before its list is looked up.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        ListView categories = Home.fragment(home, FeaturedFragment.class).getView().findViewById(R.id.featured_list_view);
        TestBackend.await("the featured lives", () -> categories.getCount() > 0);

        // Row 0 is bound once, and its title, tile grid and more link are all read from this one
        // view.
        View row = Home.row(categories, 0);
        String category = ((TextView) row.findViewById(R.id.tv_item_title)).getText().toString();
        GridView tiles = row.findViewById(R.id.gv_hot_recommend);
        LiveEntity first = (LiveEntity) tiles.getAdapter().getItem(0);
        // Position 0 and id 0 both refer to the first tile bound here; the started activity is
        // read off the shadow's queue rather than actually launched.
        tiles.performItemClick(tiles.getAdapter().getView(0, null, tiles), 0, 0);
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(LivePlayerActivityHuanXin.class.getName(), play.getComponent().getClassName());
        // Compares hashed ids because the parcelled LiveEntity is a different object from the
        // adapter's item.
        assertEquals(first.getHashed_id(), ((LiveEntity) play.getParcelableExtra("live")).getHashed_id());

        row.findViewById(R.id.tv_more).performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(category, more.getStringExtra("title"));
        // Builds the next screen from the captured intent, so its title extra is what the toolbar
        // must show.
        RecommendVideoActivity videos = Robolectric.buildActivity(RecommendVideoActivity.class, more).setup().get();
        assertEquals(category, ((TextView) videos.findViewById(R.id.common_toolbar_title)).getText().toString());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        ListView list = videos.findViewById(R.id.recommend_video_list_view);
        // getCount includes footer views, so this waits for at least one real row beyond them.
        TestBackend.await("the category's lives", () -> list.getCount() > list.getFooterViewsCount());
        // Each list row nests its tiles in groups; the first child of the row's first group is the
        // first tile, expected to be the live opened from the featured grid.
        View tile = ((ViewGroup) ((ViewGroup) Home.row(list, 0)).getChildAt(0)).getChildAt(0);
        assertEquals(first.getTitle(), ((TextView) tile.findViewById(R.id.tv_content)).getText().toString());
        tile.findViewById(R.id.featured_root).performClick();
        // Only the presence of the live extra is checked for this second screen.
        assertNotNull(shadowOf(videos).getNextStartedActivity().getParcelableExtra("live"));
    }
}
