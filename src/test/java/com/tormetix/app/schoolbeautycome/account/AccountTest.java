/*
 * Walks the account screens under Robolectric against the shared backend. It covers login,
 * password reset by SMS code, password change, the push switch in settings and third-party
 * sign-in. It also follows the registration chain from phone and code through school, department,
 * gender and avatar to the recommended girls. Each test opens activities through open, types into
 * fields, clicks views, and waits through TestBackend for toasts, started screens or backend
 * answers. events records the EventBus codes the screens post, and tearDown destroys every opened
 * activity and resets the static and session state a test could leave behind.
 */
package com.tormetix.app.schoolbeautycome.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.github.obsessive.library.eventbus.EventCenter;
import com.tormetix.app.schoolbeautycome.AppApplication;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.TestBackend;
import com.tormetix.app.schoolbeautycome.activity.ChangePasswordActivity;
import com.tormetix.app.schoolbeautycome.activity.ChooseDepartmentActivity;
import com.tormetix.app.schoolbeautycome.activity.ChooseSchoolActivity;
import com.tormetix.app.schoolbeautycome.activity.GenderSelectionActivity;
import com.tormetix.app.schoolbeautycome.activity.HomeActivity;
import com.tormetix.app.schoolbeautycome.activity.LoginActivity;
import com.tormetix.app.schoolbeautycome.activity.PasswordChangeActivity;
import com.tormetix.app.schoolbeautycome.activity.RecommendXiaoHuaActivity;
import com.tormetix.app.schoolbeautycome.activity.RegisterActivity;
import com.tormetix.app.schoolbeautycome.activity.SettingsActivity;
import com.tormetix.app.schoolbeautycome.activity.UplodIconActivity;
import com.tormetix.app.schoolbeautycome.bean.FocusListEntity;
import com.tormetix.app.schoolbeautycome.bean.LoginInfoEntity;
import com.tormetix.app.schoolbeautycome.bean.NetBaseEntity;
import com.tormetix.app.schoolbeautycome.bean.SchoolEntity;
import com.tormetix.app.schoolbeautycome.bean.UserEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.utils.SaveSerializable;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, the registration chain, password reset and change, settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** Records the EventBus codes the screens post (296/306 after a login, 286 closing the chain). */
    public static class Events {
        /**
         * onEvent is the handler name EventBus looks up on register; codes are appended in the
         * order they are posted.
         */
        final List<Integer> codes = new ArrayList<>();

        public void onEvent(EventCenter event) {
            codes.add(event.getEventCode());
        }
    }

    /**
     * Every controller that open builds is kept, so tearDown can take it through pause, stop and
     * destroy.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private final Events events = new Events();
    private Application app;

    @Before
    public void setUp() {
        TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // Registered before each test and unregistered in tearDown, so events holds only codes
        // posted during the current test.
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        EventBus.getDefault().unregister(events);
        // A null answer clears any third-party sign-in answer a test set. HomeActivity.isFirst is
        // static and is set by the registration chain, so it is reset as well.
        UMServiceFactory.answerSignInWith(null);
        TestBackend.logOut();
        HomeActivity.isFirst = false;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume, so its views exist and any
        // request it sends on start is already under way.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void awaitToast(String text) {
        // Only the latest toast is compared, so if a later toast replaces the expected one before
        // a check, the wait times out.
        TestBackend.await("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the screen the activity starts next, checks its class and returns its Intent. */
    private static Intent awaitNext(Activity activity, Class<?> expected) {
        ShadowActivity shadow = shadowOf(activity);
        // peek leaves the Intent queued, and get then removes it, so the next awaitNext on the
        // same activity waits for a new screen.
        TestBackend.await(expected.getSimpleName(), () -> shadow.peekNextStartedActivity() != null);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void clickRow(ListView list, int position) {
        // The row view is built from the adapter with no recycled view, because the list may have
        // no laid-out children in a test; the position is passed again as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String freshPhone() {
        // Gives a phone number not yet registered on each run: 139 plus the last eight digits of
        // the time in microseconds. For example, nanoTime 123456789012345 gives 123456789012, mod
        // 10^8 gives 56789012, so the number is 13956789012.
        return String.format("139%08d", System.nanoTime() / 1000 % 100000000L);
    }

    @Test
    public void loginRefusesAWrongPasswordThenLogsIn() {
        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(login, R.id.et_phonenumber, "13800000006");
        type(login, R.id.et_password, "pass0000");
        click(login, R.id.btn_login);
        // The backend refuses the wrong password with this toast; the activity must stay open and
        // no login may be recorded.
        awaitToast("密码错误");
        assertFalse(login.isFinishing());
        assertFalse(AppApplication.getInstance().is_login());

        type(login, R.id.et_password, "pass1006");
        click(login, R.id.btn_login);
        // A successful login finishes the activity; user 1006 is then both in AppApplication and
        // saved under user, and code 306 has been posted.
        TestBackend.await("the login", login::isFinishing);
        assertTrue(AppApplication.getInstance().is_login());
        assertEquals("1006", AppApplication.getInstance().getUserEntity().getId());
        assertEquals("1006", SaveSerializable.getInstance(app).getObject("user", UserEntity.class).getId());
        assertTrue(events.codes.contains(306));
    }

    @Test
    public void registrationChainToTheRecommendedGirls() throws Exception {
        String phone = freshPhone();
        RegisterActivity register = open(RegisterActivity.class, new Intent(app, RegisterActivity.class));
        type(register, R.id.et_phonenumber, phone);
        click(register, R.id.tv_get_verification_code);
        // isShowLoading turning false marks the captcha request as answered. The button then
        // counts down, shown as digits followed by S, and is not clickable meanwhile.
        TestBackend.await("the captcha", () -> !register.isShowLoading());
        TextView countdown = register.findViewById(R.id.tv_get_verification_code);
        TestBackend.await("the countdown", () -> countdown.getText().toString().matches("\\d+ S"));
        assertFalse(countdown.isClickable());
        // The code is the one the backend issued for this phone, read through captchaFor.
        type(register, R.id.verification_code, TestBackend.start().captchaFor(phone));
        type(register, R.id.et_password, "secret88");
        click(register, R.id.ib_righttv);
        Intent next = awaitNext(register, ChooseSchoolActivity.class);
        // Registration by phone passes type 00 to school choice; the third-party sign-in below
        // passes weixin instead.
        assertEquals("00", next.getStringExtra("type"));

        // text search over the bundled school database, with "其他院校" always last
        ChooseSchoolActivity school = open(ChooseSchoolActivity.class, next);
        // The schools are filtered without waiting, since they come from the bundled database. 北京
        // matches one school, and 其他院校 comes after it.
        type(school, R.id.etSearchSchool, "北京");
        ListView found = school.findViewById(R.id.listViewSearch);
        ListAdapter schools = found.getAdapter();
        assertEquals(2, schools.getCount());
        assertEquals("北京大学", ((SchoolEntity) schools.getItem(0)).getName());
        assertEquals("其他院校", ((SchoolEntity) schools.getItem(1)).getName());
        clickRow(found, 0);
        next = awaitNext(school, ChooseDepartmentActivity.class);
        assertEquals("1", next.getStringExtra("schoolId"));

        ChooseDepartmentActivity department = open(ChooseDepartmentActivity.class, next);
        ListView departments = department.findViewById(R.id.listViewSearch);
        // The departments come from the backend, so the test waits until all three rows are
        // loaded.
        TestBackend.await("the departments", () -> departments.getAdapter().getCount() == 3);
        // a search without a match leaves the last match on screen, and a tap takes the row shown
        type(department, R.id.etSearchSchool, "新闻");
        type(department, R.id.etSearchSchool, "新闻系");
        assertEquals(1, departments.getAdapter().getCount());
        clickRow(departments, 0);
        next = awaitNext(department, GenderSelectionActivity.class);
        // The row tapped passes department 102 on to the gender screen.
        assertEquals("102", next.getStringExtra("department_id"));

        GenderSelectionActivity gender = open(GenderSelectionActivity.class, next);
        click(gender, R.id.ll_girl);
        next = awaitNext(gender, UplodIconActivity.class);
        // Choosing the girl tile passes gender 1.
        assertEquals(1, next.getIntExtra("gender", -1));

        // the avatar: picked from the gallery, cropped, uploaded to the upload replacement
        UplodIconActivity upload = open(UplodIconActivity.class, next);
        click(upload, R.id.ib_righttv);
        // Next without a nickname is refused with a toast asking for one.
        awaitToast("请输入昵称");
        // The icon is clicked again each round until a dialog shows, so the wait also covers
        // whatever the click depends on, named here the upload token.
        TestBackend.await("the upload token", () -> {
            click(upload, R.id.iv_upload_icon);
            return ShadowDialog.getLatestDialog() != null;
        });
        // Item 1 of the dialog starts a gallery pick, an ACTION_GET_CONTENT Intent, which the test
        // answers itself.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent pick = shadowOf(upload).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = File.createTempFile("avatar", ".png");
        // A real 64 by 48 PNG is written to a temporary file and returned as the picked image, so
        // cropping and upload get a decodable picture.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        awaitToast("头像上传成功");

        type(upload, R.id.et_username, "新同学");
        click(upload, R.id.ib_righttv);
        next = awaitNext(upload, RecommendXiaoHuaActivity.class);
        // Completing the chain finishes the upload screen, posts 286 and leaves the new user
        // signed in under the nickname typed.
        assertTrue(upload.isFinishing());
        assertTrue(events.codes.contains(286));
        UserEntity me = AppApplication.getInstance().getUserEntity();
        assertEquals("新同学", me.getName());
        assertTrue(AppApplication.getInstance().is_login());

        // every recommended girl is followed at once; "完成" goes home on its first tab
        RecommendXiaoHuaActivity recommend = open(RecommendXiaoHuaActivity.class, next);
        ListView girls = recommend.findViewById(R.id.recommend_top);
        TestBackend.await("the recommended girls", () -> girls.getAdapter() != null && girls.getAdapter().getCount() > 2);
        // Two of the list's rows are not girls, so the count minus 2 is the number shown. The
        // backend's follow list for the new user must have that many entries, since every girl
        // shown is followed.
        int shown = girls.getAdapter().getCount() - 2;
        FocusListEntity follows = TestBackend.call(cb -> RetrofitService.getInstance().getFocusList(me.getId(), 1, cb));
        assertEquals(shown, follows.getFollows().size());
        click(recommend, R.id.recommend_complete);
        // 完成 finishes the screen and sets HomeActivity.isFirst, which tearDown resets.
        assertTrue(recommend.isFinishing());
        assertTrue(HomeActivity.isFirst);
    }

    @Test
    public void registerRefusesAnEmptyOrMalformedPhoneAndAMissingCode() {
        RegisterActivity register = open(RegisterActivity.class, new Intent(app, RegisterActivity.class));
        // These refusals are decided on the device, so each toast is checked at once without
        // waiting.
        click(register, R.id.tv_get_verification_code);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        // A ten-digit number starting with 2 is refused as malformed; the button stays clickable
        // and the backend holds no code for that number.
        type(register, R.id.et_phonenumber, "2380000001");
        click(register, R.id.tv_get_verification_code);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(register.findViewById(R.id.tv_get_verification_code).isClickable());
        assertNull(TestBackend.start().captchaFor("2380000001"));

        // The next-step checks run in order: a missing code, then a password outside 6 to 16
        // characters, then a code typed when none was requested; none of them starts a screen.
        click(register, R.id.ib_righttv);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.verification_code, "123456");
        type(register, R.id.et_password, "abc");
        click(register, R.id.ib_righttv);
        assertEquals("密码长度应为6-16位", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_password, "secret88");
        click(register, R.id.ib_righttv);
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(register).peekNextStartedActivity());
    }

    @Test
    public void aRegisteredPhoneIsRefusedAndTheCodeCanBeAskedAgain() {
        RegisterActivity register = open(RegisterActivity.class, new Intent(app, RegisterActivity.class));
        // 13800000006 is an existing account, so the backend refuses the code request and the
        // button becomes clickable again for another try.
        type(register, R.id.et_phonenumber, "13800000006");
        click(register, R.id.tv_get_verification_code);
        awaitToast("该手机号已注册");
        assertTrue(register.findViewById(R.id.tv_get_verification_code).isClickable());
    }

    @Test
    public void forgottenPasswordIsResetBySmsAndLogsIn() {
        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        click(login, R.id.tv_forgetpsw);
        // The forgotten-password link starts ChangePasswordActivity, which is opened with the
        // Intent the login screen produced.
        ChangePasswordActivity reset = open(ChangePasswordActivity.class, awaitNext(login, ChangePasswordActivity.class));
        type(reset, R.id.et_phonenumber, "13800000006");
        click(reset, R.id.tv_get_verification_code);
        TestBackend.await("the captcha", () -> !reset.isShowLoading());
        type(reset, R.id.et_new_password, "reset1006");
        // 000000 is not the issued code, so the backend refuses the reset and the screen stays
        // open.
        type(reset, R.id.verification_code, "000000");
        click(reset, R.id.btn_change);
        awaitToast("验证码错误");
        assertFalse(reset.isFinishing());

        type(reset, R.id.verification_code, TestBackend.start().captchaFor("13800000006"));
        click(reset, R.id.btn_change);
        // A successful reset finishes the screen, signs the user in with the new password and
        // posts 286.
        TestBackend.await("the reset", reset::isFinishing);
        // logged in with the new password: put the seed's back
        NetBaseEntity back = TestBackend.call(cb -> RetrofitService.getInstance().changePassword("reset1006", "pass1006", cb));
        assertEquals(0, back.getStatus());
        assertEquals("1006", AppApplication.getInstance().getUserEntity().getId());
        assertTrue(events.codes.contains(286));
    }

    @Test
    public void changePasswordRefusesAWrongOldOne() {
        // Only the REST session is opened here; AppApplication is given no user.
        LoginInfoEntity session = TestBackend.call(cb -> RetrofitService.getInstance().loginByCredentials("13800000006", "pass1006", cb));
        assertEquals(0, session.getStatus());
        PasswordChangeActivity change = open(PasswordChangeActivity.class, new Intent(app, PasswordChangeActivity.class));
        type(change, R.id.et_oldpassword, "pass0000");
        type(change, R.id.et_newpasword, "pass2006");
        click(change, R.id.tv_changepassword);
        awaitToast("旧密码错误");
        assertFalse(change.isFinishing());

        type(change, R.id.et_oldpassword, "pass1006");
        // p2 is too short, and the device refuses it before any request, so the toast is checked
        // without waiting.
        type(change, R.id.et_newpasword, "p2");
        click(change, R.id.tv_changepassword);
        assertEquals("新密码：密码长度应为6-16位", ShadowToast.getTextOfLatestToast());
        // The new password equals the old one, so the seed account still has pass1006 after the
        // change succeeds.
        type(change, R.id.et_newpasword, "pass1006");
        click(change, R.id.tv_changepassword);
        TestBackend.await("the change", change::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsPushSwitchIsWhatTheAppReadsAtStart() {
        SettingsActivity settings = open(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        CompoundButton push = settings.findViewById(R.id.settings_push);
        // The switch starts checked; turning it off saves push false and stops push at once.
        assertTrue(push.isChecked());
        push.performClick();
        assertEquals(false, SaveSerializable.getInstance(app).get("push", true));
        assertTrue(JPushInterface.isPushStopped(app));

        // the next start of the app reads the switch and stops push again
        JPushInterface.resumePush(app);
        app.onCreate();
        assertTrue(JPushInterface.isPushStopped(app));

        // Turning the switch back on saves true and resumes push, so push is left running when the
        // test ends.
        push.performClick();
        assertEquals(true, SaveSerializable.getInstance(app).get("push", false));
        assertFalse(JPushInterface.isPushStopped(app));
        // The password row opens PasswordChangeActivity.
        click(settings, R.id.settings_password);
        awaitNext(settings, PasswordChangeActivity.class);
    }

    @Test
    public void thirdPartySignInIsRefusedUnlessAnsweredThenANewUserRegisters() {
        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        // With no sign-in answer set, WeChat sign-in reports the app as not installed and Weibo
        // reports a failed login; neither finishes the screen or starts another.
        click(login, R.id.btn_wechat);
        assertEquals("您还没有安装微信，请安装最新版后重试", ShadowToast.getTextOfLatestToast());
        click(login, R.id.btn_weibo);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).peekNextStartedActivity());

        Map<String, Object> user = new HashMap<>();
        // A new openid on each run makes the backend see a first sign-in, which leads to
        // registration instead of a login.
        user.put("openid", "wx-openid-new-" + System.nanoTime());
        user.put("nickname", "微信同学");
        user.put("headimgurl", "");
        user.put("sex", "2");
        // The answer stays set until tearDown clears it, and the next WeChat click uses it.
        UMServiceFactory.answerSignInWith(user);
        click(login, R.id.btn_wechat);
        TestBackend.await("the invite code question", () -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = awaitNext(login, ChooseSchoolActivity.class);
        assertEquals("weixin", next.getStringExtra("type"));
        assertEquals(user.get("openid"), next.getStringExtra("uid"));
        assertEquals("微信同学", next.getStringExtra("thirdName"));
        // The profile's sex 2 arrives as gender 1, the same value the girl tile passes in the
        // phone registration chain.
        assertEquals(1, next.getIntExtra("gender", -1));
    }
}
