// Small working replacement of the EMChat 2.x event: its data is the received EMMessage.
package com.easemob;

public class EMNotifierEvent {

    private final Object data;

    public EMNotifierEvent(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
