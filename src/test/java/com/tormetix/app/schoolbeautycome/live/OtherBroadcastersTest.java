/*
 * Opens, in one test, the broadcaster screens that no navigation path reaches. LiveActivity opens
 * with no video server set; ShootActivity is given a live id and RTMP address; LiveActivitySunKan
 * goes live when its record button is pressed. The Milanix screens need the SDK registered against
 * a local XML service. The test starts that service, points the app at it through a system
 * property, and signs in as user 1001 before asking for two lives with StartLiveShow. Closing the
 * screens must stop both shows, which is checked through GetLiveStatus.
 */
package com.tormetix.app.schoolbeautycome.live;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.milanix.sdk.MilanixSDK;
import com.milanix.sdk.ReturnInfo;
import com.tormetix.app.schoolbeautycome.AppApplication;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.TestBackend;
import com.tormetix.app.schoolbeautycome.activity.LiveActivity;
import com.tormetix.app.schoolbeautycome.activity.LiveActivitySunKan;
import com.tormetix.app.schoolbeautycome.activity.ShootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.zalviza.core.Manager;
import milanix.XmlService;

import static com.tormetix.app.schoolbeautycome.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The broadcasters nothing (or only a dead path) opens. */
@RunWith(RobolectricTestRunner.class)
public class OtherBroadcastersTest {

    /**
     * Static, so the service is started only once per JVM even if the test runs again in the same
     * process.
     */
    private static XmlService milanix;

    @Test
    public void theyOpen() throws Exception {
        TestBackend.start();
        // The fake camera, codec and microphone must be in place before the first screen opens.
        Broadcast.phone();

        // LiveActivity: preview sized from the 5th supported size; no video server set, so it asks for one
        ActivityController<LiveActivity> legacy = Robolectric.buildActivity(LiveActivity.class).setup();
        TestBackend.await("preview", Manager::isPreviewing);
        ViewGroup.LayoutParams preview = legacy.get().findViewById(R.id.preview_view).getLayoutParams();
        // The fifth size registered by Broadcast.phone() is 320x240, and the preview keeps that
        // ratio turned upright: a height of 640 gives a width of 480.
        assertEquals(preview.height * 240 / 320, preview.width);
        AlertDialog connection = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(connection.isShowing());
        // The dialog showing is the connection dialog, recognised by its host field.
        assertNotNull(connection.findViewById(R.id.mvhost_edit));
        legacy.pause().stop().destroy();

        // the Milanix screens get a live id and RTMP address from StartLiveShow, as HomeActivity's runnable does
        Context app = AppApplication.getInstance();
        if (milanix == null) {
            milanix = XmlService.start(0);
            // Registers the app id for this package so that RegistApp() below can succeed.
            milanix.addApp("YOUR_MILANIX_APP_ID", app.getPackageName());
        }
        // The property must be set before RegistApp(), so the SDK talks to this service.
        System.setProperty("schoolbeauty.milanix", milanix.url());
        MilanixSDK sdk = MilanixSDK.getInstance();
        // Each SDK call here returns 0 on success.
        assertEquals(0, sdk.RegistApp(app, "YOUR_MILANIX_APP_ID"));
        assertEquals(0, sdk.InitUserinfoWithUserLogoData("1001", "林晓雨", null));

        MilanixSDK.LiveInfo shootLive = new MilanixSDK.LiveInfo();
        // StartLiveShow() fills the LiveInfo with the id and RTMP address that the intent passes
        // on.
        assertEquals(0, sdk.StartLiveShow("测试", shootLive));
        Intent intent = new Intent(app, ShootActivity.class).putExtra("liveid", shootLive.liveid)
                .putExtra("rtmpaddress", shootLive.rtmpaddress).putExtra("title", "测试");
        ActivityController<ShootActivity> shoot = Robolectric.buildActivity(ShootActivity.class, intent).setup();
        // The screen shows the live id after a "liveid: " prefix, and the title as given.
        assertEquals("liveid: " + shootLive.liveid, text(shoot.get().getWindow().getDecorView(), R.id.activity_shoot_tv_liveid));
        assertEquals("测试", text(shoot.get().getWindow().getDecorView(), R.id.activity_shoot_tv_title));
        shoot.pause().stop().destroy();

        MilanixSDK.LiveInfo live = new MilanixSDK.LiveInfo();
        assertEquals(0, sdk.StartLiveShow("测试", live));
        intent = new Intent(app, LiveActivitySunKan.class).putExtra("liveid", live.liveid)
                .putExtra("rtmpaddress", live.rtmpaddress);
        ActivityController<LiveActivitySunKan> sunKan = Robolectric.buildActivity(LiveActivitySunKan.class, intent).setup();
        LiveActivitySunKan screen = sunKan.get();
        // Pressing record hides the button and shows the live bar once the status text reads as
        // live.
        screen.findViewById(R.id.btn_record).performClick();
        TestBackend.await("live", () -> "正在直播".equals(text(screen.getWindow().getDecorView(), R.id.live_txt)));
        assertEquals(View.GONE, screen.findViewById(R.id.btn_record).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.live_rl).getVisibility());
        sunKan.pause().stop().destroy();
        // Destroying the screens must stop both shows. Any status other than "live", null
        // included, passes.
        TestBackend.await("both shows stopped on exit", () -> !"live".equals(status(sdk, shootLive.liveid))
                && !"live".equals(status(sdk, live.liveid)));
    }

    private static String status(MilanixSDK sdk, String liveId) {
        ReturnInfo info = new ReturnInfo();
        // GetLiveStatus() fills the ReturnInfo, whose str field holds the status text.
        sdk.GetLiveStatus(liveId, info);
        return info.str;
    }
}
