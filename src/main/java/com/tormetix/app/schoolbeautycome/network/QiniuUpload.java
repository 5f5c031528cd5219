/*
 * Builds the Qiniu UploadManager, pointing it at one fixed host when a system property names one.
 */
package com.tormetix.app.schoolbeautycome.network;

import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

/**
 * The Qiniu upload manager: the SDK's own upload hosts, or the host named by the system property
 * schoolbeauty.upload (e.g. http://127.0.0.1:8765) when it is set.
 */
public class QiniuUpload {

    public static UploadManager newUploadManager() {
        String host = System.getProperty("schoolbeauty.upload");
        // An unset or empty property falls back to the default manager.
        if (host == null || host.length() == 0) {
            return new UploadManager();
        }
        // Both addresses given to the Zone are the same host.
        Zone zone = new Zone(new ServiceAddress(host), new ServiceAddress(host));
        // No DnsManager: the SDK's default one asks outside DNS servers; the system resolver
        // takes the IP literal as it is.
        return new UploadManager(new Configuration.Builder().zone(zone).dns(null).build());
    }
}
