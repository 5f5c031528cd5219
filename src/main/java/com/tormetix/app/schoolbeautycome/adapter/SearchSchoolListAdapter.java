/*
 * List adapter for school search results. setSchools swaps in the list and redraws, and each row
 * shows the school name with its matched range coloured.
 */
package com.tormetix.app.schoolbeautycome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.bean.SchoolEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Schools found by a search, with the matched part of each name highlighted.
 */
public class SearchSchoolListAdapter extends BaseAdapter {

    private Context context;
    private List<SchoolEntity> schools = new ArrayList<>();

    public SearchSchoolListAdapter(Context context) {
        this.context = context;
    }

    public void setSchools(List<SchoolEntity> schools) {
        // The list is kept as passed, and null shows as an empty list.
        this.schools = schools;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return schools != null ? schools.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return schools.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.widget_list_item_text, parent, false);
        }
        SchoolEntity school = schools.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.tv_item_name);
        // Uses the same highlight as the department list, so out-of-range indexes are trimmed in
        // the same way and empty ranges stay plain.
        name.setText(SearchDepartmentListAdapter.highlight(context, school.getName(),
                school.getStartIndex(), school.getEndIndex()));
        return convertView;
    }
}
