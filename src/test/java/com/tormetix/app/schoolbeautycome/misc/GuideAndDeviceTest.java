/*
 * Checks two things. The guide's dot row marks the current pager page by disabling that page's
 * dot, and the view on the last page opens HomeActivity. Separately, b.a() must return, for the
 * application, a 24-character value that differs from the fixed all-f string and is the same on a
 * second call.
 */
package com.tormetix.app.schoolbeautycome.misc;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.activity.GuideActivity;
import com.tormetix.app.schoolbeautycome.activity.HomeActivity;
import com.ut.device.b;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideAndDeviceTest {

    @Test
    public void guideIndicatorFollowsTheSwipeAndTheLastPageGoesHome() {
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        LinearLayout dots = (LinearLayout) guide.findViewById(R.id.ll);
        // The current page's dot is the disabled one; page 0 is current at start.
        assertFalse(dots.getChildAt(0).isEnabled());
        assertTrue(dots.getChildAt(2).isEnabled());

        pager.setCurrentItem(2);
        // The page-change callbacks run on the main looper, so the looper is idled before the dots
        // are read.
        ShadowLooper.idleMainLooper();
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(dots.getChildAt(2).isEnabled());

        pager.setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        assertTrue(dots.getChildAt(2).isEnabled());
        assertFalse(dots.getChildAt(3).isEnabled());
        // The last child of the pager is taken as the last page's view, and clicking it starts
        // HomeActivity.
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void utdidIsTheSameTwiceForOneDevice() {
        String first = b.a(RuntimeEnvironment.getApplication());
        assertEquals(24, first.length());
        assertNotEquals("ffffffffffffffffffffffff", first);
        assertEquals(first, b.a(RuntimeEnvironment.getApplication()));
    }
}
