/*
 * A button that starts or stops recording through Manager's static state. Its update method,
 * driven by the handler's ticks, toggles a blink flag while recording.
 */
package com.tormetix.app.schoolbeautycome.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import cn.com.zalviza.core.Manager;

import com.github.obsessive.library.utils.TLog;

public class RecordButton extends Button {
    long lastBlinkTime;
    boolean blinkState;

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A recording that is paused counts as active, so one click stops it. A click in
                // any status other than these three does nothing.
                if (Manager.RecordStatus.RECORDING == Manager.getRecordStatus()
                        || Manager.RecordStatus.PAUSE == Manager.getRecordStatus()) {
                    Manager.stopRecord();
                    TLog.i("zl", "This is start record.11...");
                } else if (Manager.RecordStatus.IDLE == Manager.getRecordStatus()) {
                    // An empty recordPath is passed to Manager as null instead of "".
                    String path = "".equals(Config.recordPath) ? null : Config.recordPath;
                    // videoBitRate is multiplied by 1024; for example, 800 becomes 819200.
                    if (Manager.startRecord(Config.recordMode, Config.videoBitRate * 1024, true, false, path,
                            "testing opaque string") == false) {
                    }
                }
            }
        });
    }

    public void update() {
        boolean showNotification = false;
        if (Manager.RecordStatus.RECORDING == Manager.getRecordStatus()) {
            setVisibility(View.GONE);
            long ts = System.currentTimeMillis();
            // Ticks come about 500 ms apart, so the gap usually exceeds 400 ms and blinkState
            // flips on roughly every tick.
            if (ts - lastBlinkTime > 400) {
                lastBlinkTime = ts;
                blinkState = !blinkState;

                if (blinkState)
                    showNotification = true;
            }
        } else {
            // Resetting the flag when not recording means the first flip of the next recording
            // sets it to true.
            if (blinkState) {
                blinkState = false;
            }
        }
    }
}
