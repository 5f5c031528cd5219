// Small working replacement of the obsessive UI library's event: a code and optional data, posted
// on de.greenrobot EventBus and handed to BaseAppCompatActivity/BaseLazyFragment.onEventComming.
package com.github.obsessive.library.eventbus;

public class EventCenter<T> {

    private final int eventCode;
    private final T data;

    public EventCenter(int eventCode) {
        this(eventCode, null);
    }

    public EventCenter(int eventCode, T data) {
        this.eventCode = eventCode;
        this.data = data;
    }

    public int getEventCode() {
        return eventCode;
    }

    public T getData() {
        return data;
    }
}
