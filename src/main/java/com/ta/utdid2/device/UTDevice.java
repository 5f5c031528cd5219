/*
 * Returns the UTDID of the device that DeviceInfo gives for a context, falling back to a fixed
 * string.
 */
package com.ta.utdid2.device;

import android.content.Context;

import com.ta.utdid2.android.utils.StringUtils;

public class UTDevice {

    /**
     * 获取设备ID（UTDID）
     */
    public static String getUtdid(Context context) {
        Device device = DeviceInfo.getDevice(context);
        if (device != null && !StringUtils.isEmpty(device.getUtdid())) {
            return device.getUtdid();
        }
        // Reached when no device is returned or its UTDID counts as empty.
        return "ffffffffffffffffffffffff";
    }

}
