/*
 * Drives FileCache against a local VideoServer. The first test connects Manager, switches the
 * cache to audio/video synchronisation and checks the order in which pushed frames reach the
 * server. The second uploads a small file through Manager without a connection. Manager's media
 * flags are static and shared with every other test, so the first test saves them up front. Its
 * finally block restores them, disconnects and waits for the connection thread.
 */
package cn.com.zalviza.core;

import android.app.Activity;
import android.content.Context;

import com.tormetix.app.schoolbeautycome.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import vs.VideoServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The send cache between the recorders and the connection to the video server. */
@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {

    @Test
    public void interleavesAudioAndVideoByTimestamp() throws Exception {
        VideoServer server = new VideoServer(VideoServer.AUTH_MD5);
        server.start();
        // Manager's flags are static fields, so their values are kept here and written back in the
        // finally block; otherwise later tests would inherit this test's settings.
        boolean hadVideo = Manager.hasVideo;
        boolean hadAudio = Manager.hasAudio;
        boolean hadMediaRecorder = Manager.videoFromMediaRecorder;
        int hadMinFps = Manager.minFps;
        FileCache cache = null;
        try {
            // The Activity that Robolectric builds and sets up serves as the context, and Events
            // answers every callback with true.
            Manager.init(Robolectric.buildActivity(Activity.class).setup().get(), new Events());
            // A true return is not taken as connected: the test still polls isConnected through
            // TestBackend.await, which fails after 10 s.
            assertTrue(Manager.connectVS(server.host(), server.port(), 30000, "", 0));
            TestBackend.await("connected", Manager::isConnected);

            cache = FileCache.getInstance();
            Manager.hasAudio = true;
            Manager.hasVideo = true;
            Manager.minFps = 20;
            Manager.videoFromMediaRecorder = false;
            // updateLocalSyncFlag recomputes needLocalSyncAV from the Manager fields set just
            // above, so it is called after every change to them, here and again in the finally
            // block.
            cache.updateLocalSyncFlag();
            assertFalse("preview frames with the general model go out as they come", cache.needLocalSyncAV);
            Manager.videoFromMediaRecorder = true;
            cache.updateLocalSyncFlag();
            assertTrue("MediaRecorder video is synchronised with the audio", cache.needLocalSyncAV);

            // Zeroing both start stamps makes the next audio and video pushes set the clocks that
            // later timestamps are measured from, as traced in the comments on the pushes.
            cache.startAudioTs = 0;
            cache.startVideoTs = 0;
            byte[] f = {1, 2, 3, 4};
            cache.pushAudioData(153, f, 0, 4, 400);  // before any video: dropped, the audio clock's start
            cache.pushVideoData(113, f, 0, 4, 1000); // the video clock's start
            cache.pushAudioData(153, f, 0, 4, 460);  // 460 - 400 + 1000 = 1060
            cache.pushVideoData(113, f, 0, 4, 1050);
            cache.pushAudioData(153, f, 0, 4, 480);  // 1080, before video 1050 + 1000 / 20 ms
            cache.pushVideoData(113, f, 0, 4, 1100);
            cache.pushAudioData(153, f, 0, 4, 600);  // 1200: lets both videos go, waits itself for video

            // By the expected order, minFps 20 gives a frame interval of 1000 / 20 = 50 ms, and a
            // video frame goes out once audio reaches its timestamp plus that interval. A1060
            // frees V1000 (1050), A1080 falls short of V1050's 1100, and A1200 frees V1050 and
            // V1100 (1150) while staying held itself, so exactly five packets arrive.
            TestBackend.await("five media packets", () -> media(server).size() >= 5);
            // The pause gives a packet that should not be sent, such as the held A1200, time to
            // arrive, so the exact-list comparison would catch it.
            Thread.sleep(200);
            List<String> expected = new ArrayList<String>();
            expected.add("V1000");
            expected.add("A1060");
            expected.add("A1080");
            expected.add("V1050");
            expected.add("V1100");
            assertEquals(expected, media(server));
        } finally {
            if (cache != null) {
                // Synchronisation is switched off and the flag recomputed before clear, so the
                // shared cache is left in its default mode.
                Manager.videoFromMediaRecorder = false;
                cache.updateLocalSyncFlag();
                cache.clear();
            }
            Manager.hasVideo = hadVideo;
            Manager.hasAudio = hadAudio;
            Manager.videoFromMediaRecorder = hadMediaRecorder;
            Manager.minFps = hadMinFps;
            Manager.disconnect();
            // Each thread named Connection is joined, up to 5 s apiece, so it ends before the
            // server it talks to is stopped.
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if ("Connection".equals(t.getName())) {
                    t.join(5000);
                }
            }
            server.stop();
        }
    }

    @Test
    public void uploadsAPhotoOfWholeChunks() throws Exception {
        // Manager is initialised without connecting to a video server; uploadFile gets the bare
        // name of the file openFileOutput wrote to the app's private files.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Manager.init(activity, new Events());
        FileOutputStream photo = activity.openFileOutput("photo.jpg", Context.MODE_PRIVATE);
        photo.write(new byte[10240]); // one whole chunk, so the next read meets the end of the file
        photo.close();
        assertTrue(Manager.uploadFile("photo.jpg"));
    }

    /** Video ("V") and audio ("A") packets the server got, with their timestamps, in order. */
    private static List<String> media(VideoServer server) {
        List<String> out = new ArrayList<String>();
        for (VideoServer.Packet p : server.received()) {
            if (p.type == VideoServer.TYPE_VIDEO || p.type == VideoServer.TYPE_AUDIO) {
                // The timestamp is read with number(11); only video and audio types are kept, so
                // packets of every other type the server got are left out.
                out.add((p.type == VideoServer.TYPE_VIDEO ? "V" : "A") + p.number(11));
            }
        }
        return out;
    }

    /** The application's side of the library's events: none needed here. */
    private static final class Events extends AHandler {
        /**
         * Every callback returns true; the tests check only what reaches the server and Manager's
         * return values.
         */
        public boolean onUploadFileStart(String filename) { return true; }
        public boolean onUploadFileEnd(String fileID, String filename) { return true; }
        public boolean onTakePicture(String filename) { return true; }
        public boolean onStreamIdNotify(String streamID) { return true; }
        public boolean onStreamUploaded(String streamID) { return true; }
        public boolean onAuthResponse(boolean success) { return true; }
        public boolean onHandshake() { return true; }
        public boolean onConnected() { return true; }
        public boolean onConnectFail(int type) { return true; }
        public boolean onRecvTextMessage(String username, String message) { return true; }
        public boolean onRecvAudioMessage(int type, String data) { return true; }
        public boolean onParseVideoFileStart(int audioResumeTs, int videoResumeId) { return true; }
        public boolean onParseVideoFileUpdate(int ts, int vid) { return true; }
        public boolean onParseVideoFileEnd(int audioTs, int videoFrameId, int microRecordSeconds) { return true; }
        public boolean onLocalFilename(String filename) { return true; }
        public boolean onRecordFinished(long seconds, int fileLength) { return true; }
    }
}
