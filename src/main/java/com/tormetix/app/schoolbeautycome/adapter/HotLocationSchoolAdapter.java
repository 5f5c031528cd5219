/*
 * List adapter that shows each HotEntity's university name in a single-text row, reusing recycled
 * rows.
 */
package com.tormetix.app.schoolbeautycome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.bean.HotEntity;

import java.util.List;

/**
 * Nearby and hot schools, one row per school name.
 */
public class HotLocationSchoolAdapter extends BaseAdapter {

    private Context context;
    private List<HotEntity> schools;

    public HotLocationSchoolAdapter(Context context, List<HotEntity> schools) {
        this.context = context;
        this.schools = schools;
    }

    @Override
    public int getCount() {
        // A null list shows as empty, so getItem and getView are never asked for a position.
        return schools != null ? schools.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return schools.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none is recycled. The name is set on every call so that a
        // reused row never keeps the old school.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.widget_list_item_text, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_item_name);
        name.setText(schools.get(position).getUniversity_name());
        return convertView;
    }
}
