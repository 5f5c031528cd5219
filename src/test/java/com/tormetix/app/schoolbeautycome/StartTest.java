/*
 * Starts the app as the launcher would under Robolectric, against the backend from TestBackend,
 * and follows it from SplashActivity to HomeActivity. Each step is printed through say. main runs
 * that single test from the command line and sets the exit code from its result. A second test
 * checks that the splash screen's session check writes its answers into AppApplication and into
 * the user cached on disk.
 */
package com.tormetix.app.schoolbeautycome;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.tormetix.app.schoolbeautycome.activity.HomeActivity;
import com.tormetix.app.schoolbeautycome.activity.SplashActivity;
import com.tormetix.app.schoolbeautycome.bean.LoginInfoEntity;
import com.tormetix.app.schoolbeautycome.bean.UserEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the manifest's launcher activity run in Robolectric (the host), as Android would start it,
 * against the backend replacement. {@link #main} is the README's start command and prints each step.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    public static void main(String[] args) {
        // Request.method limits the run to launcherReachesHome; each failure's trace is printed,
        // then System.exit returns 0 only if it passed and 1 otherwise.
        Result result = new JUnitCore().run(Request.method(StartTest.class, "launcherReachesHome"));
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILED: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static void say(String step) {
        System.out.println("[start] " + step);
    }

    @Test
    public void launcherReachesHome() {
        say("backend replacement at " + TestBackend.start().url());
        Application app = RuntimeEnvironment.getApplication();
        say("application " + app.getClass().getName() + " created");
        // The launcher Intent is restricted to the app's own package, so only its manifest is
        // consulted when resolving.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        assertEquals(SplashActivity.class.getName(), launcher.activityInfo.name);
        // setup takes the splash activity through create, start and resume with the launcher
        // Intent, so its view is shown as on a device.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, main).setup();
        assertTrue(splash.get().findViewById(R.id.splash_name).isShown());
        say("launcher activity " + launcher.activityInfo.name + " shown");

        // The is_login key appearing in the save_serializable preferences is taken as the sign
        // that the session check has answered.
        SharedPreferences store = app.getSharedPreferences("save_serializable", 0);
        TestBackend.await("the session check", () -> store.contains("is_login"));
        say("session check answered: is_login=" + AppApplication.getInstance().is_login
                + " vip_promote=" + AppApplication.getInstance().isVip_promote());

        // Advancing the main looper by 3 s runs what the splash screen posted with that delay;
        // only then has it started HomeActivity and begun finishing.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertFalse(home.isFinishing());
        say(home.getClass().getSimpleName() + " started after 3 s");
    }

    @Test
    public void sessionCheckFlagsLandInTheApplication() {
        TestBackend.start();
        // A REST login first gives the client a session, so the session check that follows finds
        // the user signed in.
        TestBackend.<LoginInfoEntity>call(cb -> RetrofitService.getInstance().loginByCredentials("13800000004", "pass1004", cb));
        AppApplication app = AppApplication.getInstance();
        // Both flags are cleared and a cached user is marked true, so each value the check writes
        // shows up as a change.
        app.is_login = false;
        app.vip_promote = false;
        UserEntity cached = new UserEntity();
        cached.setIs_vip_campus_girl(true);
        app.setUserEntity(cached);

        Robolectric.buildActivity(SplashActivity.class).setup();
        TestBackend.await("the session check", () -> app.isVip_promote());
        assertTrue(app.is_login());
        // The cached object itself and the copy saved under user both end with the flag false, so
        // the check updates the user in place and writes it back.
        assertFalse(cached.getIs_vip_campus_girl());
        assertFalse(com.tormetix.app.schoolbeautycome.utils.SaveSerializable.getInstance(app)
                .getObject("user", UserEntity.class).getIs_vip_campus_girl());
    }
}
