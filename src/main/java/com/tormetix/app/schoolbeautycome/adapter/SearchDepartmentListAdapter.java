/*
 * List adapter for a school's departments. setDepartments swaps in the list and the mode together
 * and redraws. In mode "1", getView colours the matched range of each name through highlight,
 * which SearchSchoolListAdapter also uses.
 */
package com.tormetix.app.schoolbeautycome.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.bean.DepartmentEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Departments of a school. Mode "2" is the full list, shown plain; mode "1" is a search result,
 * with the matched part of each name highlighted.
 */
public class SearchDepartmentListAdapter extends BaseAdapter {

    private Context context;
    private List<DepartmentEntity> departments = new ArrayList<>();
    /**
     * The default "2" keeps rows plain until a search sets "1"; any value other than "1" is shown
     * plain.
     */
    private String mode = "2";

    public SearchDepartmentListAdapter(Context context) {
        this.context = context;
    }

    public void setDepartments(List<DepartmentEntity> departments, String mode) {
        // The list is kept as passed, and null shows as an empty list.
        this.departments = departments;
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return departments != null ? departments.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return departments.get(position);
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
        DepartmentEntity department = departments.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.tv_item_name);
        // Written as "1".equals(mode), so a null mode gives plain rows instead of an exception.
        if ("1".equals(mode)) {
            name.setText(highlight(context, department.getDepartment_name(),
                    department.getStartIndex(), department.getEndIndex()));
        } else {
            name.setText(department.getDepartment_name());
        }
        return convertView;
    }

    /**
     * The text with [start, end) in the highlight colour. The range may have been found in
     * another key (an id), so it is cut to the text; an empty range leaves the text plain.
     */
    static CharSequence highlight(Context context, String text, int start, int end) {
        if (text == null) {
            return null;
        }
        // Example: for "History" with start -2 and end 20, from is 0 and to is 7, so the whole
        // name is coloured.
        int from = Math.max(0, start);
        int to = Math.min(text.length(), end);
        // An empty or reversed range, such as start 5 and end 3, returns the text unchanged as a
        // plain String.
        if (from >= to) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.search_highlight)),
                from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
