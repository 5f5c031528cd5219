/*
 * Ties the live screen's buttons to the static Manager recorder and camera state. The constructor
 * finds the views and starts a Timer that posts MSG_UPDATE_STATUS. handleMessage runs on this
 * handler's thread and hands each tick to RecordButton.update. Closing finishes the activity, and
 * the timer then cancels itself on its next tick. The camera-switch listener moves to the camera
 * after the current one in Manager's list, wrapping to the first, and restarts preview only if it
 * was running.
 */
package com.tormetix.app.schoolbeautycome.live;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.zalviza.core.Manager;

import com.github.obsessive.library.utils.TLog;
import com.tormetix.app.schoolbeautycome.R;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainLiveHandler extends Handler {
    private static final String TAG = "MainHandler";

    public static final int MSG_UPDATE_STATUS = 11000;
    public static final int MSG_STATE_CHANGED = 11001;
    public static final int MSG_RESERVED_ONE = 11002;
    public static final int MSG_RESERVED_TWO = 11003;

    RecordButton recordButton = null;
    ImageView liveClose = null;
    ImageView cameraTurnButton = null;

    Activity activity = null;

    private int retryCount = 0;
    private int delayCount = 0;
    private Timer refreshTimer = new Timer();

    /**
     * The no-argument super() binds to the calling thread's Looper, so this must be built on a
     * thread that has one. The layout must already hold btn_record, live_close and live_turn,
     * because liveClose is used right away.
     */
    public MainLiveHandler(Activity context) {
        super();

        recordButton = (RecordButton) context.findViewById(R.id.btn_record);
        liveClose = (ImageView) context.findViewById(R.id.live_close);
        activity = context;

        liveClose.setOnClickListener(closeListener);

        cameraTurnButton = (ImageView) context.findViewById(R.id.live_turn);

        // The Timer runs on its own thread, so it only posts a message. The view update then runs
        // on the thread whose Looper this handler was bound to at construction. The first tick
        // comes after 100 ms, then one every 500 ms, until the activity finishes.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This check runs on every tick. Once the activity is finishing, the timer stops,
                // so no more update messages reach views of a finished screen.
                if (activity.isFinishing()) {
                    refreshTimer.cancel();
                    return;
                }
                MainLiveHandler.this.sendEmptyMessage(MSG_UPDATE_STATUS);
            }
        }, 100, 500);
    }

    // 关闭视频
    private View.OnClickListener closeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    };

    private View.OnClickListener cameraSwitchListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The preview state is read before preview is stopped, because this value decides
            // whether preview is started again afterwards.
            boolean previewing = Manager.isPreviewing();
            TLog.i("zl", "This is previewing is..." + previewing);
            if (previewing) {
                Manager.stopPreview();
                List<Manager.CameraID> list = Manager.inQuireCameras();
                // Example: the list is [BACK] and BACK is in use. There is nothing to switch to,
                // so a toast is shown and the stopped preview is restarted.
                if (list.size() == 0 || (list.size() == 1 && list.get(0) == Manager.getCurrentCameraId())) {
                    Toast toast = Toast.makeText(activity.getBaseContext(), "没有更多的摄像头可供切换!", Toast.LENGTH_SHORT);
                    toast.show();
                    if (previewing) {
                        Manager.startPreview();
                    }
                } else {
                    Manager.CameraID currentCamera = null;
                    Iterator<Manager.CameraID> it = list.iterator();

                    // advance the iterator past the camera currently in use
                    while (it.hasNext()) {
                        // Cameras are matched with ==, which is reference identity. If the current
                        // camera is not in the list, the loop runs to the end and the code below
                        // falls back to list.get(0).
                        currentCamera = it.next();
                        if (currentCamera == Manager.getCurrentCameraId()) {
                            break;
                        }
                        currentCamera = null;
                    }

                    // Trace with [BACK, FRONT]: if BACK is current, the next camera is FRONT; if
                    // FRONT is current, the iterator is exhausted and it wraps to BACK.
                    if (it.hasNext())
                        currentCamera = it.next();
                    else
                        currentCamera = list.get(0);


                    Log.i(TAG, "switch camera to " + currentCamera.toString());
                    Manager.stopPreview();
                    Manager.setCameraId(currentCamera);
                    if (previewing)
                        Manager.startPreview();
                }
            } else {
                Toast toast = Toast.makeText(activity.getBaseContext(), "只有在预览模式下才能切换摄像头！", Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    };

    @Override
    public void handleMessage(Message msg) {
        // Only MSG_UPDATE_STATUS does any work; the other three known codes are taken without
        // action.
        switch (msg.what) {
            case MSG_UPDATE_STATUS:
                updateRecordButton();
                break;
            case MSG_STATE_CHANGED:
                break;
            case MSG_RESERVED_ONE:
                break;
            case MSG_RESERVED_TWO:
                break;
            default:
                super.handleMessage(msg);
        }
    }

    private final void updateRecordButton() {
        if (Manager.RecordStatus.RECORDING == Manager.getRecordStatus()) {
        }
        recordButton.update();
    }
}
