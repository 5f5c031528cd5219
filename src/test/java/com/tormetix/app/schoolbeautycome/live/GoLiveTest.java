/*
 * Drives the live-broadcast screen under Robolectric against a local video server that accepts a
 * single account, with system properties pointing the app at it. The first test signs in, waits
 * for camera preview and a video-server login, and starts recording. It then checks that the
 * stream id reaches the backend with the typed title and the anchor's id, that a group chat
 * message shows in the list, and that the host's comment lands in the group. Closing the screen
 * must end the stream. The second test stores a wrong password, expects a login dialog, and
 * retries with the right one.
 */
package com.tormetix.app.schoolbeautycome.live;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.tormetix.app.schoolbeautycome.AppApplication;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.TestBackend;
import com.tormetix.app.schoolbeautycome.activity.LiveActivityHuanXin;
import com.tormetix.app.schoolbeautycome.bean.UserEntity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import cn.com.zalviza.core.Manager;
import vs.VideoServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Going live from the home screen's "live" item, against the video server replacement. */
@RunWith(RobolectricTestRunner.class)
public class GoLiveTest {

    /**
     * A fresh server per test; its counters (logins, stream ids, messages by type) are what the
     * assertions read.
     */
    private VideoServer server;
    /**
     * Kept so tearDown can close a screen a test left open; a test that closes the screen itself
     * sets it to null so the lifecycle is not run twice.
     */
    private ActivityController<LiveActivityHuanXin> controller;

    @Before
    public void setUp() throws Exception {
        // Only the user added next can log in; a wrong password still reaches the server as a
        // login message but is not counted as a login.
        server = new VideoServer(VideoServer.AUTH_MD5);
        server.addUser("anchor", "secret");
        server.start();
        // Set before open() so the activity reads this server's address, and cleared in tearDown
        // so later tests don't inherit it.
        System.setProperty("schoolbeauty.vs.host", server.host());
        System.setProperty("schoolbeauty.vs.port", String.valueOf(server.port()));
        Broadcast.phone();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // The screen is destroyed before waiting for the disconnect, and the server is stopped
            // only after that wait.
            controller.pause().stop().destroy();
        }
        Broadcast.awaitDisconnected();
        server.stop();
        System.clearProperty("schoolbeauty.vs.host");
        System.clearProperty("schoolbeauty.vs.port");
        // Signs the user out so the next test starts without one.
        TestBackend.logOut();
    }

    private LiveActivityHuanXin open() {
        Context app = AppApplication.getInstance();
        // setup() runs create, start, resume and visible, so the returned activity is fully shown;
        // the controller is kept for teardown.
        controller = Robolectric.buildActivity(LiveActivityHuanXin.class, new Intent(app, LiveActivityHuanXin.class)).setup();
        return controller.get();
    }

    @Test
    public void goesLiveStreamsAndShowsTheChat() throws Exception {
        // The returned user's id is later compared with the backend live's owner and with the
        // sender of the host's comment.
        UserEntity anchor = Broadcast.signIn("13800000001", "pass1001");
        Broadcast.settings("anchor", "secret");
        final LiveActivityHuanXin live = open();

        // Preview must be running first, and its display must be the holder of the screen's
        // preview surface.
        TestBackend.await("preview", Manager::isPreviewing);
        assertTrue(shadowOf(Manager.getCamera()).isPreviewing());
        assertEquals(((SurfaceView) live.findViewById(R.id.preview_view)).getHolder(),
                shadowOf(Manager.getCamera()).getPreviewDisplay());
        // Exactly one successful login and no loading state mean the screen is ready for the live
        // button.
        TestBackend.await("login to the video server", () -> server.logins() == 1 && !live.isShowLoading());

        ((EditText) live.findViewById(R.id.live_title)).setText("期末直播");
        live.findViewById(R.id.btn_live).performClick();
        // The record status switches on the click itself, but the stream id reaches the server
        // later, hence the wait.
        assertEquals(Manager.RecordStatus.RECORDING, Manager.getRecordStatus());
        TestBackend.await("stream id", () -> server.streamIds().size() == 1);
        // This single stream id is both the hashed id for the backend lookup and the chat group
        // name, "group-" plus the id.
        final String streamId = server.streamIds().get(0);

        TextView status = (TextView) live.findViewById(R.id.live_txt);
        TestBackend.await("live started", () -> "正在直播".equals(status.getText().toString()));
        assertEquals(View.VISIBLE, live.findViewById(R.id.live_rl).getVisibility());
        // Polled through backendLive, which stays null until the backend answers 200.
        TestBackend.await("live created on the backend", () -> backendLive(streamId) != null);
        JSONObject created = backendLive(streamId);
        assertEquals("期末直播", created.getString("title"));
        assertEquals(anchor.getId(), created.getJSONObject("user").getString("id"));

        EMMessage chat = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        // The row renders its name and content from these attributes, so they must be set before
        // posting.
        chat.setAttribute("type", 1);
        chat.setAttribute("name", "王浩然");
        chat.setAttribute("avatar", "");
        chat.setAttribute("content", "主播好");
        // Posted into the live's group as sender 1004; the list must then hold exactly this one
        // row.
        EMChatManager.getInstance().postGroupMessageAs("1004", "group-" + streamId, chat);
        ListView messages = (ListView) live.findViewById(R.id.live_message_list);
        TestBackend.await("chat message", () -> messages.getAdapter().getCount() == 1);
        View row = messages.getAdapter().getView(0, null, messages);
        assertEquals("王浩然", ((TextView) row.findViewById(R.id.live_user_name)).getText().toString());
        assertEquals("主播好", ((TextView) row.findViewById(R.id.live_item_message)).getText().toString());

        // the chat server invited the host into the live's group, so the host's comment is sent there
        EditText comment = (EditText) live.findViewById(R.id.live_comment_edit);
        comment.setText("欢迎");
        // Calls the editor action directly with IME_ACTION_SEND and no key event.
        live.onEditorAction(comment, EditorInfo.IME_ACTION_SEND, null);
        // Passes once any message in the group conversation comes from the anchor's id.
        TestBackend.await("comment sent to the group", () -> EMChatManager.getInstance()
                .getConversation("group-" + streamId).getAllMessages().stream()
                .anyMatch(m -> anchor.getId().equals(m.getFrom())));

        live.findViewById(R.id.live_close).performClick();
        assertTrue(live.isFinishing());
        // Destroyed by hand and the field nulled so tearDown does not run the lifecycle again.
        controller.pause().stop().destroy();
        controller = null;
        assertEquals("直播已结束！", ShadowToast.getTextOfLatestToast());
        assertEquals(Manager.RecordStatus.IDLE, Manager.getRecordStatus());
        // Exactly one stream-end message must reach the server.
        TestBackend.await("stream end", () -> server.count(VideoServer.TYPE_STREAM_END) == 1);
        // the closed screen's status ticks stop
        LiveActivityHuanXin.liveHandler.removeMessages(MainLiveHandler.MSG_UPDATE_STATUS);
        // Pending ticks are removed first, so the check is that none gets queued again during that
        // second.
        Thread.sleep(1000);
        assertFalse(LiveActivityHuanXin.liveHandler.hasMessages(MainLiveHandler.MSG_UPDATE_STATUS));
    }

    @Test
    public void wrongVideoServerPasswordAsksToLogInAgain() throws Exception {
        Broadcast.signIn("13800000001", "pass1001");
        Broadcast.settings("anchor", "wrong");
        final LiveActivityHuanXin live = open();

        // With the wrong password the screen asks again instead of logging in, so no login is
        // counted.
        TestBackend.await("login dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(0, server.logins());
        assertTrue(!live.isShowLoading());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.mv_password_edit)).setText("secret");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.await("second login", () -> server.logins() == 1);
        // Two login messages reached the server: the rejected one and the retry.
        assertEquals(2, server.count(VideoServer.TYPE_LOGIN));
        // The retried password is saved in the live_config preferences.
        assertEquals("secret", live.getSharedPreferences("live_config", Context.MODE_PRIVATE).getString("password", null));
    }

    /** The live as the backend shows it (GET /api/live/{hashed_id}/), or null. */
    private static JSONObject backendLive(String hashedId) throws Exception {
        // TestBackend.start() supplies the base URL of the backend.
        URL url = new URL(TestBackend.start().url() + "/api/live/" + hashedId + "/");
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        try {
            // Any status other than 200 gives null, which the polling callers treat as not yet
            // created.
            if (c.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                // The \A delimiter makes next() return the whole body as one token.
                return new JSONObject(s.useDelimiter("\\A").next());
            }
        } finally {
            // Disconnects in finally, whether the body was parsed, null was returned or parsing
            // threw.
            c.disconnect();
        }
    }
}
