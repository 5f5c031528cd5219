/*
 * Fakes the hardware a broadcaster's phone needs under Robolectric, and performs the sign-in and
 * settings steps a live screen expects before it opens. phone() must run before any live screen is
 * built, because the screens read the camera list, preview sizes, codec list and microphone as
 * they start. signIn() and settings() also come before the screen, so the user and the video
 * server credentials are already in place. awaitDisconnected() belongs in teardown and runs before
 * the video server is stopped.
 */
package com.tormetix.app.schoolbeautycome.live;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.easemob.chat.EMChatManager;
import com.tormetix.app.schoolbeautycome.AppApplication;
import com.tormetix.app.schoolbeautycome.TestBackend;
import com.tormetix.app.schoolbeautycome.bean.UserEntity;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/** What a broadcaster's phone brings (cameras, a microphone) and a signed-in campus beauty. */
final class Broadcast {

    private Broadcast() {
    }

    /**
     * A back and a front camera offering the preview sizes of a usual phone (Robolectric's camera
     * has no camera info and only two sizes), a microphone that delivers in real time, and an
     * H.264 encoder (Robolectric has none) that takes NV12 or a surface and passes data through.
     */
    static void phone() {
        // Camera infos are registered under ids 0 and 1 before Camera.open(0), so the open finds
        // id 0 and a screen can pick a camera by its facing.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        Camera camera = Camera.open(0);
        // The sizes go into the shadow of this camera's parameters. initSupportedPreviewSizes()
        // comes first so the list holds only these six, largest first; index 4 is 320x240.
        ShadowCamera.ShadowParameters sizes = Shadow.extract(camera.getParameters());
        sizes.initSupportedPreviewSizes();
        int[][] list = {{1920, 1080}, {1280, 720}, {640, 480}, {352, 288}, {320, 240}, {176, 144}};
        for (int[] s : list) {
            sizes.addSupportedPreviewSize(s[0], s[1]);
        }
        // The camera is released once the sizes are set, which leaves it free for the screen under
        // test to open.
        camera.release();
        // Registers the encoder in the codec list, so a lookup for an H.264 encoder with NV12 or
        // surface input finds it.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("OMX.phone.avc.encoder")
                .setIsEncoder(true).setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1920, 1080)).setIsEncoder(true)
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
                                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build()).build());
        // 640 * 480 = 307200 luma bytes plus half that again for chroma gives 460800 bytes, one
        // YUV 4:2:0 frame. It is used as both the input and the output buffer size.
        int frame = 640 * 480 * 3 / 2; // the live screens encode 640x480
        // The lambda copies each input buffer to the output unchanged, so the stream the app sends
        // carries the raw frames.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(frame, frame, (in, out) -> out.put(in)));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    // For example, a 3200-byte read sleeps 200 ms, so reads are paced the way a
                    // recorder delivers them. The full requested size is always reported as read.
                    Thread.sleep(sizeInBytes / 16); // 8000 Hz, 16 bit: 16 bytes a millisecond
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so that the thread stopping the recorder still
                    // sees it.
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
    }

    /** Signs in through the app's REST client and to the chat, as LoginActivity does. */
    static UserEntity signIn(String phone, String password) {
        UserEntity user = TestBackend.logIn(phone, password);
        // The chat login uses the user's id and invite code as credentials; the null callback
        // means nothing here waits for its result.
        EMChatManager.getInstance().login(user.getId(), user.getInvite_code(), null);
        return user;
    }

    /** The video server settings the user saved (live.Config reads them). */
    static void settings(String userName, String password) {
        // commit() writes synchronously, so the values are stored before the next screen opened
        // reads them.
        AppApplication.getInstance().getSharedPreferences("live_config", Context.MODE_PRIVATE).edit()
                .putString("user_name", userName).putString("password", password).commit();
    }

    /** Waits for the capture library's connection thread to end after a disconnect. */
    static void awaitDisconnected() throws InterruptedException {
        // Joins every live thread named "Connection" for up to 5 s each. With no such thread it
        // returns at once, and a thread still running after the timeout is left running.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("Connection".equals(t.getName())) {
                t.join(5000);
            }
        }
    }
}
