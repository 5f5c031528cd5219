/*
 * Holds one device's identifier strings and two timestamps. The identifiers start as empty strings
 * and the timestamps as zero, so a fresh instance never returns null. Every setter is
 * package-private, so only code in this package can fill or change the values, while the
 * identifier getters are public.
 */
package com.ta.utdid2.device;

public class Device {
    private String imei = "";
    private String imsi = "";
    private String deviceId = "";
    private String utdid = "";
    /**
     * The timestamps and their accessors are package-private, so code outside the package sees
     * only the identifier strings.
     */
    private long creationTime = 0;
    private long updateTime = 0;

    /*package*/ long getUpdateTime() {
        return updateTime;
    }

    /*package*/ void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /*package*/ long getCreationTime() {
        return creationTime;
    }

    /*package*/ void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public String getImei() {
        return imei;
    }

    /*package*/ void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    /*package*/ void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /*package*/ void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUtdid() {
        return utdid;
    }

    /*package*/ void setUtdid(String utdid) {
        this.utdid = utdid;
    }

}
