/*
 * Tests the signed-in user's own profile, opened with no id extra. The first test checks that the
 * profile is read-only until edit mode, then edits the name, constellation and enrolment date
 * through their dialogs. It saves and checks the result in three places: the header, the app's
 * user entity and Session. The second test picks a generated PNG as the new avatar through an
 * activity result and checks that the stored avatar changed. The restoreName field links the
 * name-editing test to tearDown, which restores the original name on the backend.
 */
package com.tormetix.app.schoolbeautycome.profiles;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tormetix.app.schoolbeautycome.AppApplication;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.TestBackend;
import com.tormetix.app.schoolbeautycome.activity.DetectiveActivity;
import com.tormetix.app.schoolbeautycome.activity.PersonalActivity;
import com.tormetix.app.schoolbeautycome.bean.NetBaseEntity;
import com.tormetix.app.schoolbeautycome.bean.UserEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One's own profile (the drawer header opens it without an id): details and avatar. */
@RunWith(RobolectricTestRunner.class)
public class OwnProfileTest {

    /**
     * The original name, set only by the test that renames the user; null means there is nothing
     * to restore.
     */
    private String restoreName;

    @After
    public void tearDown() {
        if (restoreName != null) {
            // Sends the original name back through updateSettings with the other two arguments
            // null, before logging out.
            TestBackend.<NetBaseEntity>call(cb -> RetrofitService.getInstance().updateSettings(restoreName, null, null, cb));
        }
        TestBackend.logOut();
    }

    /**
     * With no extras the activity shows the current user's own profile. The helper waits until the
     * name field is in the view hierarchy before returning.
     */
    private static PersonalActivity openOwnProfile() {
        PersonalActivity activity = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        TestBackend.await("my profile", () -> activity.findViewById(R.id.et_name) != null);
        return activity;
    }

    /**
     * The profile must already be in edit mode, or the tap opens no dialog and the latest alert
     * dialog is not this one. The main looper is idled so that work posted by the positive button
     * runs before the caller asserts.
     */
    private static void enterName(PersonalActivity activity, String text) {
        activity.findViewById(R.id.et_name).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editMyNameEnrolmentDateAndConstellation() {
        UserEntity me = TestBackend.logIn("13800000006", "pass1006");
        restoreName = me.getName();
        PersonalActivity activity = openOwnProfile();
        TextView name = activity.findViewById(R.id.et_name);
        assertEquals(me.getName(), name.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_personal_edit).getVisibility());

        // read-only until "编辑": a tap on the name opens nothing
        name.performClick();
        // A tap outside edit mode creates no alert dialog, so the latest one is still null.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        activity.findViewById(R.id.tv_compilation).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.name_deit).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_save).getVisibility());

        // The input is 35 characters: three runs of ten plus five more. The length check shows the
        // field keeps only the first 30.
        enterName(activity, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十超出五个字");
        assertEquals(30, name.getText().length());
        enterName(activity, "赵雅婷婷");
        activity.findViewById(R.id.tv_constellation).performClick();
        // Picks the third item of the constellation list; the save check below expects it to be
        // stored as 双子座.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        activity.findViewById(R.id.tv_time_enrollment).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 8 is September and the field must read
        // 2016-09-01.
        picker.getDatePicker().updateDate(2016, 8, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the date-set callback update the field before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2016-09-01", ((TextView) activity.findViewById(R.id.tv_time_enrollment)).getText().toString());

        activity.findViewById(R.id.tv_save).performClick();
        // The save is asynchronous, so the test waits for the 修改成功 toast before checking the
        // result.
        TestBackend.await("the save", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // A finished save hides the save button again.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_save).getVisibility());
        assertEquals("赵雅婷婷", ((TextView) activity.findViewById(R.id.username)).getText().toString());
        // The new name must reach the app-wide user entity as well as the header, and after that
        // Session.
        assertEquals("赵雅婷婷", AppApplication.getInstance().getUserEntity().getName());
        UserEntity saved = Session.currentUser();
        assertEquals("赵雅婷婷", saved.getName());
        assertEquals("双子座", saved.getAsterism());
        assertEquals("2016-09-01", saved.getEnroll_date());

        // a girl who isn't a campus beauty yet may apply from here
        activity.findViewById(R.id.tv_authentication_campusbelle).performClick();
        assertEquals(DetectiveActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changeMyAvatarFromTheGallery() throws Exception {
        TestBackend.logIn("13800000006", "pass1006");
        String before = Session.currentUser().getAvatar();
        PersonalActivity activity = openOwnProfile();
        activity.findViewById(R.id.iv_personal_icon).performClick();
        // The second choice in the avatar dialog leads to a content pick started for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // A real 60×40 PNG is written to a temporary file so the screen gets image data it can
        // decode and upload.
        File picture = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers RESULT_OK with the file's URI as data, which is the shape a gallery pick
        // returns.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        TestBackend.await("the new avatar", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String after = Session.currentUser().getAvatar();
        assertNotEquals(before, after);
        // Session's avatar value must end with the app entity's value, so the two may differ only
        // by a leading part.
        assertTrue(after.endsWith(AppApplication.getInstance().getUserEntity().getAvatar()));
    }
}
