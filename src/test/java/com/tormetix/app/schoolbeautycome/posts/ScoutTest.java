/*
 * Covers the scout screens: DetectiveActivity, where a logged-in user submits a recommendation
 * with one device picture and school details; DetectiveDetailActivity, another user's dashboard,
 * which leads to TalentShareActivity; and InvitationShareActivity, opened with or without a locked
 * chart entry. Each form step is checked by tapping submit and waiting, through submit, for the
 * exact toast it should produce, so the checks pin the order in which the form validates. After a
 * success the test reads the new record back through RetrofitService and compares its avatar with
 * the picked file byte for byte.
 */
package com.tormetix.app.schoolbeautycome.posts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.TestBackend;
import com.tormetix.app.schoolbeautycome.activity.DetectiveActivity;
import com.tormetix.app.schoolbeautycome.activity.DetectiveDetailActivity;
import com.tormetix.app.schoolbeautycome.activity.InvitationShareActivity;
import com.tormetix.app.schoolbeautycome.activity.TalentShareActivity;
import com.tormetix.app.schoolbeautycome.bean.ChartListItemEntity;
import com.tormetix.app.schoolbeautycome.bean.Recommend;
import com.tormetix.app.schoolbeautycome.bean.ScoutRecordsEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.photoselector.MultiImageSelectorActivity;
import com.tormetix.app.schoolbeautycome.widget.SlidingDrawer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recommend a girl as a scout, the scout dashboard, and the invite-code share screens. */
@RunWith(RobolectricTestRunner.class)
public class ScoutTest {

    @After
    public void tearDown() {
        TestBackend.logOut();
    }

    private static void submit(Activity detective, String expectedToast) {
        // Taps the form's submit control, then waits until the latest toast equals the expected
        // text; an earlier toast with other text does not satisfy it.
        detective.findViewById(R.id.ib_righttv).performClick();
        TestBackend.await(expectedToast, () -> expectedToast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void submitAScoutEnrolment() throws Exception {
        TestBackend.logIn("13800000006", "pass1006");
        String[] device = Posts.devicePictures(2);
        DetectiveActivity detective = Robolectric.buildActivity(DetectiveActivity.class).setup().get();
        TextView recommended = (TextView) detective.findViewById(R.id.detective_recommend_num);
        // Both the count and the name must be present before reading, as parseInt below fails on
        // an empty count.
        TestBackend.await("the scout records", () -> recommended.getText().length() > 0
                && ((TextView) detective.findViewById(R.id.detective_name)).getText().toString().equals("赵雅婷"));
        int before = Integer.parseInt(recommended.getText().toString());
        ListView records = (ListView) detective.findViewById(R.id.list_view);
        // The list has one row per recommendation the counter reports.
        assertEquals(before, records.getAdapter().getCount());

        // the form is checked in order: photo first, then school
        submit(detective, "请选择图片");
        detective.findViewById(R.id.detective_bg_img).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(detective).getNextStartedActivityForResult();
        // The picker is opened with select_count_mode 0, and in this flow a single tap finishes
        // it, as asserted below.
        assertEquals(0, pick.intent.getIntExtra("select_count_mode", -1));
        Activity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick.intent).setup().get();
        ((GridView) picker.findViewById(R.id.gv_images)).performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        // The chosen picture is grid position 1, device[1]. Once it is set the add marker is
        // hidden, and the next refusal is for the missing school.
        shadowOf(detective).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(View.GONE, detective.findViewById(R.id.iv_audition_add).getVisibility());
        submit(detective, detective.getString(R.string.put_university_info));

        ((EditText) detective.findViewById(R.id.et_detective_university)).setText("武汉大学");
        ((EditText) detective.findViewById(R.id.et_detective_department)).setText("艺术学系");
        ((EditText) detective.findViewById(R.id.et_detective_contact_info)).setText("13912345678");
        // With the photo, university, department and contact filled in, the submission succeeds,
        // and the counter and the list each grow by one.
        submit(detective, "提交成功");
        assertEquals(String.valueOf(before + 1), recommended.getText().toString());
        assertEquals(before + 1, records.getAdapter().getCount());

        ScoutRecordsEntity mine = TestBackend.call(cb -> RetrofitService.getInstance().getScoutRecords(cb));
        Recommend record = mine.getRecommends().get(0);
        // The newest record comes first, holding the typed school and department with status -1.
        assertEquals("武汉大学 艺术学系 -1", record.getSchool() + " " + record.getDepartment() + " " + record.getStatus());
        // The avatar is stored byte for byte as the picked PNG, not re-encoded.
        assertArrayEquals(Files.readAllBytes(Paths.get(device[1])), Posts.served(record.getAvatar()));

        // the records drawer opens from its handle and closes from the dimmed cover
        SlidingDrawer drawer = (SlidingDrawer) detective.findViewById(R.id.sbv);
        detective.findViewById(R.id.detective_rl).performClick();
        // Advancing the looper clock by one second lets the delayed work queued by the tap run
        // before the drawer's state is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(drawer.isOpened());
        assertEquals(View.VISIBLE, detective.findViewById(R.id.detective_pulldown).getVisibility());
        detective.findViewById(R.id.fl_cover).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, detective.findViewById(R.id.fl_cover).getVisibility());
        assertEquals(View.VISIBLE, detective.findViewById(R.id.detective_pull).getVisibility());
    }

    @Test
    public void leavingBeforeTheRecordsArrive() {
        TestBackend.logIn("13800000006", "pass1006");
        // Only create runs; the activity is finished and destroyed while the records request may
        // still be pending.
        ActivityController<DetectiveActivity> controller = Robolectric.buildActivity(DetectiveActivity.class).create();
        DetectiveActivity detective = controller.get();
        detective.finish();
        controller.destroy();
        // The test passes only if the late answer to the destroyed screen clears its loading state
        // without throwing.
        TestBackend.await("the scout records", () -> !detective.isShowLoading());
    }

    @Test
    public void theScoutDashboardLeadsToTheInviteCode() {
        // A different user, whose own dashboard and invite code are checked below.
        TestBackend.logIn("13800000004", "pass1004");
        Activity dashboard = Robolectric.buildActivity(DetectiveDetailActivity.class).setup().get();
        TextView recommended = (TextView) dashboard.findViewById(R.id.detective_recommend_num);
        TestBackend.await("the scout promotion", () -> recommended.getText().length() > 0);
        assertEquals("王浩然", ((TextView) dashboard.findViewById(R.id.tv_username)).getText().toString());
        // This user's dashboard shows two level rows.
        assertEquals(2, ((ListView) dashboard.findViewById(R.id.lv_level)).getAdapter().getCount());

        dashboard.findViewById(R.id.tv_recommend_detective).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(TalentShareActivity.class.getName(), next.getComponent().getClassName());
        Activity share = Robolectric.buildActivity(TalentShareActivity.class, next).setup().get();
        TextView code = (TextView) share.findViewById(R.id.talent_invitation_txt);
        TestBackend.await("the share info", () -> code.getText().length() > 0);
        assertEquals("WHR1004", code.getText().toString());
        // No assertion follows, so this tap only has to not throw.
        share.findViewById(R.id.talent_share_btn).performClick();
    }

    @Test
    public void aBlurredRankOpensTheInvitationWithItsQuota() {
        TestBackend.logIn("13800000004", "pass1004");
        ChartListItemEntity locked = new ChartListItemEntity();
        locked.setQuota(3);
        // The entry carries only a quota of 3, which comes back inside the need-invitation line.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvitationShareActivity.class)
                .putExtra("invitation", locked);
        Activity invitation = Robolectric.buildActivity(InvitationShareActivity.class, intent).setup().get();
        TextView code = (TextView) invitation.findViewById(R.id.tv_invitation);
        TestBackend.await("the share info", () -> code.getText().length() > 0);
        assertEquals("WHR1004", code.getText().toString());
        assertEquals("需邀请  3  人来为你解锁", ((TextView) invitation.findViewById(R.id.tv_need_invitation)).getText().toString());

        // from the drawer, without an entry to unlock, the quota line is hidden
        Activity fromDrawer = Robolectric.buildActivity(InvitationShareActivity.class).setup().get();
        assertEquals(View.GONE, fromDrawer.findViewById(R.id.tv_need_invitation).getVisibility());
    }
}
