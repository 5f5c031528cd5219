/*
 * Drives the second bottom tab under a signed-in account. It waits for the girls list to load,
 * then follows the first girl who is neither already followed nor the signed-in user, using her
 * card's follow button. It checks the follow through the app's REST client, undoes it on the
 * backend, and checks that tapping her row starts a profile screen. The @After logout clears the
 * static TestBackend session so later tests start signed out.
 */
package com.tormetix.app.schoolbeautycome.home;

import android.view.View;
import android.widget.ListAdapter;

import com.github.obsessive.library.widgets.MyTab;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.TestBackend;
import com.tormetix.app.schoolbeautycome.activity.HomeActivity;
import com.tormetix.app.schoolbeautycome.activity.PersonalActivity;
import com.tormetix.app.schoolbeautycome.bean.FollowEntity;
import com.tormetix.app.schoolbeautycome.bean.GirlsEntity;
import com.tormetix.app.schoolbeautycome.bean.UserEntity;
import com.tormetix.app.schoolbeautycome.fragment.ImagesListFragment;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.widget.PLALoadMoreListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recommended girls on tab 1 (no toolbar there), following one and opening one. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    @After
    public void logout() {
        TestBackend.logOut();
    }

    @Test
    public void recommendedGirlsListAndFollow() {
        HomeActivity home = Home.open("13800000006", "pass1006");
        ((MyTab) home.findViewById(R.id.tab_widget)).setClickItem(1);
        assertEquals(View.GONE, home.findViewById(R.id.common_toolbar).getVisibility());
        // Runs the main looper's pending work for 300 ms so the fragment's view and its first
        // request exist before the list is looked up.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        PLALoadMoreListView list = Home.fragment(home, ImagesListFragment.class).getView()
                .findViewById(R.id.fragment_images_list_list_view);
        // Polls until the list's adapter reports at least one girl.
        TestBackend.await("the girls", () -> list.getAdapter().getCount() > 0);
        ListAdapter girls = list.getAdapter();
        // the first girl not followed yet, and not the signed-in user herself (her own cards have no follow button)
        int i = 0;
        // Skips girls with follow == 1 and the one whose id matches the signed-in account; e.g. if
        // item 0 is followed and item 1 is that user, i ends at 2.
        while (((GirlsEntity) girls.getItem(i)).getFollow() == 1 || "1006".equals(((GirlsEntity) girls.getItem(i)).getId())) {
            i++;
        }
        GirlsEntity girl = (GirlsEntity) girls.getItem(i);
        // Binds a fresh row view at i with no recycled view, so the follow button's state comes
        // from this girl's data.
        View cell = girls.getView(i, null, list);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.iv_follow).getVisibility());
        cell.findViewById(R.id.iv_follow).performClick();
        // The wait relies on the click's reply updating this same GirlsEntity in place.
        TestBackend.await("the follow", () -> girl.getFollow() == 1);
        // Confirms the follow on the backend, not just in the UI, by fetching the user through
        // RetrofitService.
        assertTrue(TestBackend.<UserEntity>call(cb -> RetrofitService.getInstance().getUserById(girl.getId(), cb)).getFollow());
        // Unfollows with flag 0 so the shared account is back in its starting state for other
        // tests.
        TestBackend.<FollowEntity>call(cb -> RetrofitService.getInstance().setFollow(girl.getId(), 0, cb));

        // The position passed to performItemClick counts header views, while the id argument is
        // the plain adapter index i.
        list.performItemClick(cell, i + list.getHeaderViewsCount(), i);
        assertEquals(PersonalActivity.class.getName(), HomeShellTest.next(home));
    }
}
