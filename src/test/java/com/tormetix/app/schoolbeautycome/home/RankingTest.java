/*
 * Tests the ranking page reached through the fifth bottom tab while signed in. It waits for the
 * city tabs, selects one city, finds that city's ChartItemFragment by its type argument, and waits
 * for two list rows. It then reads the mask from the backend and checks the first four cells. For
 * each cell it checks the number label, the university, a cover on only the first mask cells, and
 * the activity that a click starts.
 */
package com.tormetix.app.schoolbeautycome.home;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.obsessive.library.widgets.MyTab;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.TestBackend;
import com.tormetix.app.schoolbeautycome.activity.AuthenticationActivity;
import com.tormetix.app.schoolbeautycome.activity.HomeActivity;
import com.tormetix.app.schoolbeautycome.activity.InvitationShareActivity;
import com.tormetix.app.schoolbeautycome.activity.PersonalActivity;
import com.tormetix.app.schoolbeautycome.bean.ChartListEntity;
import com.tormetix.app.schoolbeautycome.fragment.ChartItemFragment;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static com.tormetix.app.schoolbeautycome.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The tryout ranking by city on tab 3, its locked rows and where a row leads. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

    @After
    public void logout() {
        TestBackend.logOut();
    }

    @Test
    public void theRankingListsACityAndLocksItsTopRows() {
        HomeActivity home = Home.open("13800000001", "pass1001");
        ((MyTab) home.findViewById(R.id.tab_widget)).setClickItem(4);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.chart_tab_smart)).getChildAt(0);
        // More than one child means the city tabs after the first have loaded.
        TestBackend.await("the cities", () -> tabs.getChildCount() > 1);
        assertEquals("全部", ((TextView) tabs.getChildAt(0)).getText().toString());
        // Clicks every tab whose text is the city; the loop does not stop at the first match.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("北京".contentEquals(((TextView) tabs.getChildAt(i)).getText())) {
                tabs.getChildAt(i).performClick();
            }
        }
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        ListView list = cityList(home, "北京");
        // The list holds three cells per row, so the four cells checked below need both rows
        // beyond the footers.
        TestBackend.await("the 北京 ranking", () -> list.getCount() - list.getFooterViewsCount() == 2);

        // Same city and page as the list's first page; the assertions below treat the mask as the
        // number of leading cells covered.
        int mask = TestBackend.<ChartListEntity>call(cb -> RetrofitService.getInstance().getChartList("北京", 1, 20, cb)).getMask();
        // A mask from 1 to 3 means the four cells include both covered and uncovered ones.
        assertTrue(mask > 0 && mask < 4);
        for (int i = 0; i < 4; i++) {
            // Cell i sits in row i / 3 at column i % 3; e.g. i = 3 is row 1, column 0.
            View cell = ((ViewGroup) ((ViewGroup) Home.row(list, i / 3)).getChildAt(i % 3)).getChildAt(0);
            assertEquals("NO." + (i + 1), text(cell, R.id.chart_item_num));
            assertTrue(Arrays.asList("北京大学", "清华大学").contains(text(cell, R.id.chart_item_university)));
            assertEquals(i < mask ? View.VISIBLE : View.GONE, cell.findViewById(R.id.chart_item_cover).getVisibility());
            cell.performClick();
            boolean named = cell.findViewById(R.id.chart_item_name).getVisibility() == View.VISIBLE;
            // A covered cell leads to invitation sharing; otherwise the profile opens when the
            // name is shown, and authentication when it is not.
            Class<?> next = i < mask ? InvitationShareActivity.class : named ? PersonalActivity.class : AuthenticationActivity.class;
            assertEquals(next.getName(), HomeShellTest.next(home));
        }
    }

    private static ListView cityList(HomeActivity home, String city) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Pages are told apart by their type argument, since every city page has the same
            // fragment class.
            if (f instanceof ChartItemFragment && city.equals(f.getArguments().getString("type"))) {
                return f.getView().findViewById(R.id.fragment_chart_item_list_view);
            }
        }
        throw new AssertionError("no page for " + city);
    }
}
