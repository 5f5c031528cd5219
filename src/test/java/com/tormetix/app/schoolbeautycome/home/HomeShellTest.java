/*
 * Tests the home shell's tab routing. Signed out, the app opens on pager page 2, and any other tab
 * only raises a login prompt whose positive button starts LoginActivity. Signed in, it opens on
 * page 0 with the drawer unlocked. The test then walks the search button, a push badge raised by a
 * posted EventCenter, each drawer row, the right button on the PK page, the hidden button on the
 * last page and the middle tab's publish popup. next is shared with the other test classes.
 */
package com.tormetix.app.schoolbeautycome.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.widgets.MyTab;
import com.github.obsessive.library.widgets.XViewPager;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.TestBackend;
import com.tormetix.app.schoolbeautycome.activity.DetectiveActivity;
import com.tormetix.app.schoolbeautycome.activity.HomeActivity;
import com.tormetix.app.schoolbeautycome.activity.InvitationShareActivity;
import com.tormetix.app.schoolbeautycome.activity.LoginActivity;
import com.tormetix.app.schoolbeautycome.activity.MessageActivity;
import com.tormetix.app.schoolbeautycome.activity.PublishDynamicActivity;
import com.tormetix.app.schoolbeautycome.activity.RankingListActivity;
import com.tormetix.app.schoolbeautycome.activity.SearchActivity;
import com.tormetix.app.schoolbeautycome.activity.SettingsActivity;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The tab shell, its drawer, toolbar buttons and publish popup. */
@RunWith(RobolectricTestRunner.class)
public class HomeShellTest {

    @After
    public void logout() {
        TestBackend.logOut();
    }

    @Test
    public void opensOnThePkTabAndAsksForLoginOnAnother() {
        // Marks the guide as seen so no guide timer is left running and the PK pair shows without
        // the overlay.
        Home.guideSeen();
        HomeActivity home = Home.open(null, null);
        XViewPager pager = home.findViewById(R.id.home_container);
        TextView school = home.findViewById(R.id.tv_school1);
        // Waits for a PK pair to load before checking which page is current.
        TestBackend.await("a PK pair", () -> school.isShown() && school.getText().length() > 0);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("星球", title(home));

        ((MyTab) home.findViewById(R.id.tab_widget)).setClickItem(0);
        // Tapping tab 0 while signed out shows this dialog instead of switching pages, as the
        // pager check below confirms.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(home.getString(R.string.login_prompt), shadowOf(dialog).getMessage().toString());
        assertEquals(2, pager.getCurrentItem());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog click so the login activity has been started before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), next(home));
    }

    @Test
    public void signedInOpensOnHomeWithItsDrawerAndRoutes() {
        HomeActivity home = Home.open("13800000001", "pass1001");
        XViewPager pager = home.findViewById(R.id.home_container);
        DrawerLayout drawer = home.findViewById(R.id.home_drawer);
        MyTab tabs = home.findViewById(R.id.tab_widget);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("首页", title(home));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.LEFT));
        assertEquals("林晓雨", ((TextView) home.findViewById(R.id.slidding_name)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_level_home).getVisibility());

        home.findViewById(R.id.ib_rightbtn).performClick();
        assertEquals(SearchActivity.class.getName(), next(home));
        ListView nav = home.findViewById(R.id.home_navigation_list);
        // Posting this event code on the default EventBus is expected to show badges on the
        // toolbar icon and on drawer row 1.
        EventBus.getDefault().post(new EventCenter<>(336, "comment"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_push_cion).getVisibility());
        assertEquals(View.VISIBLE, Home.row(nav, 1).findViewById(R.id.bv_push_cion).getVisibility());
        Class<?>[] rows = {RankingListActivity.class, MessageActivity.class, SettingsActivity.class, InvitationShareActivity.class};
        // Row i must start rows[i]; next consumes each started intent, so every check reads only
        // its own row's start.
        for (int i = 0; i < rows.length; i++) {
            nav.performItemClick(nav.getAdapter().getView(i, null, nav), i, i);
            assertEquals(rows[i].getName(), next(home));
        }
        // Visiting the drawer rows clears both badges again.
        assertEquals(View.GONE, home.findViewById(R.id.iv_push_cion).getVisibility());
        assertEquals(View.GONE, Home.row(nav, 1).findViewById(R.id.bv_push_cion).getVisibility());

        // Tab indexes and pager pages differ: tab 3 shows page 2, tab 4 shows page 3, and tab 2
        // opens a popup without changing page.
        tabs.setClickItem(3);
        assertEquals(2, pager.getCurrentItem());
        // On the PK page the drawer is locked closed.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.LEFT));
        home.findViewById(R.id.ib_rightbtn).performClick();
        assertEquals(DetectiveActivity.class.getName(), next(home));

        tabs.setClickItem(4);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.GONE, home.findViewById(R.id.ib_rightbtn).getVisibility());

        tabs.setClickItem(2);
        PopupWindow pop = shadowOf(home.getApplication()).getLatestPopupWindow();
        assertEquals(3, pager.getCurrentItem());
        pop.getContentView().findViewById(R.id.middle_pop_photo).performClick();
        assertEquals(PublishDynamicActivity.class.getName(), next(home));
        // The popup closes after its choice, so this is awaited instead of asserted at once.
        TestBackend.await("the popup to close", () -> !pop.isShowing());
    }

    private static String title(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.common_toolbar_title)).getText().toString();
    }

    static String next(android.app.Activity activity) {
        // getNextStartedActivity takes the intent off the shadow's queue, so successive calls read
        // successive starts.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
