/*
 * Holds a list of PKImageEntity lists; pk is public, so callers may bypass the setter.
 */
package com.tormetix.app.schoolbeautycome.bean;

import java.util.List;

public class PKListEntity {

    public List<List<PKImageEntity>> pk;

    public List<List<PKImageEntity>> getPk() {
        return pk;
    }

    public void setPk(List<List<PKImageEntity>> pk) {
        this.pk = pk;
    }
}
