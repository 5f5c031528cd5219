/*
 * Caches child views per row, so adapters call findViewById only once per id and row.
 */
package com.tormetix.app.schoolbeautycome.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * View-holder helper for adapters: the child views of a row are looked up once and cached in a
 * SparseArray kept as the row's tag.
 */
public class ViewHolder {

    private ViewHolder() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        // The row's tag belongs to this helper; any other object set as the tag would fail this
        // cast.
        SparseArray<View> views = (SparseArray<View>) convertView.getTag();
        if (views == null) {
            views = new SparseArray<View>();
            convertView.setTag(views);
        }
        View child = views.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            // A missing id caches null, so that id is searched again on every call.
            views.put(id, child);
        }
        return (T) child;
    }
}
