/*
 * Tests the rankings screen and a school's ranking detail. The first test waits for the ranking
 * types to become tabs. It finds each page's fragment by its "type" argument and checks that a row
 * opens a girl's profile or a school's detail, and that a detail cell opens a profile. The second
 * test registers 41 accounts at one school, then checks that the detail grid shows the first page
 * and appends the second when scrolled to its end.
 */
package com.tormetix.app.schoolbeautycome.profiles;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.obsessive.library.widgets.XViewPager;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.TestBackend;
import com.tormetix.app.schoolbeautycome.activity.PersonalActivity;
import com.tormetix.app.schoolbeautycome.activity.RankingListActivity;
import com.tormetix.app.schoolbeautycome.activity.SchoolRankDetailActivity;
import com.tormetix.app.schoolbeautycome.bean.LoginInfoEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.widget.LoadMoreListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import retrofit.Callback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rankings (drawer item 0) as tabs, and a school's girls, page by page. */
@RunWith(RobolectricTestRunner.class)
public class RankingListTest {

    /**
     * Finds the page by the "type" string in its fragment arguments. Every fragment must have
     * arguments and a created view, or this throws.
     */
    private static ListView rankingOf(RankingListActivity activity, String type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.equals(fragment.getArguments().getString("type"))) {
                return fragment.getView().findViewById(R.id.fragment_rank_list_list_view);
            }
        }
        throw new AssertionError("no page " + type);
    }

    /** The row whose name is the given one (rows are bound afresh: the list holds one item per row). */
    private static int rowNamed(ListView list, String name) {
        // Returns the first row whose name matches.
        for (int i = 0; i < ProfileTest.rows(list); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.rankinglist_username)).getText().toString())) {
                return i;
            }
        }
        throw new AssertionError(name + " not ranked");
    }

    @Test
    public void rankingTabsThenASchoolsGirls() {
        TestBackend.start();
        RankingListActivity activity = Robolectric.buildActivity(RankingListActivity.class).setup().get();
        XViewPager pager = activity.findViewById(R.id.ranking_pager);
        // The pager gets its adapter only after the ranking types have loaded.
        TestBackend.await("the ranking types", () -> pager.getAdapter() != null);
        // The tab strip's first child holds one view per tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.ranking_tab_smart)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals("人气榜", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("学校榜", ((TextView) tabs.getChildAt(2)).getText().toString());

        // each page loads its ranking once shown (200 ms later); a girl's row opens her profile
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Tab 0 is the page whose fragment type is "popularity".
        ListView girls = rankingOf(activity, "popularity");
        TestBackend.await("the popularity ranking", () -> ProfileTest.rows(girls) > 0);
        View first = girls.getAdapter().getView(0, null, girls);
        // The first row's rank label must read 1.
        assertEquals("1", ((TextView) first.findViewById(R.id.rankinglist_up_icon)).getText().toString());
        int row = rowNamed(girls, "林晓雨");
        girls.performItemClick(null, row, row);
        // A girl's row starts her profile with her id in the "id" extra.
        assertEquals("1001", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));

        // Tapping the third tab shows the school page, whose load also fires 200 ms later.
        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ListView schools = rankingOf(activity, "school");
        TestBackend.await("the school ranking", () -> ProfileTest.rows(schools) > 0);
        row = rowNamed(schools, "北京大学");
        schools.performItemClick(null, row, row);
        Intent school = shadowOf(activity).getNextStartedActivity();
        assertEquals(SchoolRankDetailActivity.class.getName(), school.getComponent().getClassName());

        // The detail screen is built from the intent the ranking row started.
        SchoolRankDetailActivity detail = Robolectric.buildActivity(SchoolRankDetailActivity.class, school).setup().get();
        TextView name = detail.findViewById(R.id.tv_untiersity_name);
        TestBackend.await("the school's girls", () -> "北京大学".equals(name.getText().toString()));
        ListView grid = detail.findViewById(R.id.fragment_university_girls);
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("林晓雨", ((TextView) cell.findViewById(R.id.tv_university_girl_name)).getText().toString());
        // A grid cell opens a profile through a click on its item root, not through the list's
        // item click.
        cell.findViewById(R.id.ll_university_girl_item_root).performClick();
        Intent profile = shadowOf(detail).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1001", profile.getStringExtra("id"));
    }

    @Test
    public void aSchoolsGirlsPageByPage() {
        // 41 girls sign up at 武汉大学 (which has none): a page of 40, then one more
        TestBackend.start();
        // Each registration uses a distinct openid and display name, so 41 separate accounts join
        // the school.
        for (int i = 0; i < 41; i++) {
            String openid = "wuhan-" + i;
            TestBackend.call((Callback<LoginInfoEntity> cb) -> RetrofitService.getInstance().registerWithOpenId("wx", openid, null,
                    "武大女生" + openid, 1, null, "武汉大学", "5", null, null, cb));
        }
        // Registering leaves a login behind, so the test logs out and views the detail without an
        // account.
        TestBackend.logOut();

        // This intent names no component; buildActivity points it at the detail screen.
        Intent school = new Intent().putExtra("school_name", "武汉大学");
        SchoolRankDetailActivity detail = Robolectric.buildActivity(SchoolRankDetailActivity.class, school).setup().get();
        LoadMoreListView grid = detail.findViewById(R.id.fragment_university_girls);
        // Page one holds 40 girls and fills 10 rows, so the counts imply four girls per row.
        TestBackend.await("the first page", () -> ProfileTest.rows(grid) == 10);

        // scrolled to its end, the grid asks for page 2 and appends it
        grid.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        grid.onScroll(grid, 0, grid.getCount(), grid.getCount());
        // The 41st girl starts an eleventh row of her own.
        TestBackend.await("the second page", () -> ProfileTest.rows(grid) == 11);
        // Row index 10 is that eleventh row, and its first name must be the last girl registered.
        View last = grid.getAdapter().getView(10, null, grid);
        assertEquals("武大女生wuhan-40", ((TextView) last.findViewById(R.id.tv_university_girl_name)).getText().toString());
    }
}
