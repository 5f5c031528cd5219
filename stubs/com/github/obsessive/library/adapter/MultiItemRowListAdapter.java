// Small working replacement of the obsessive UI library's grid-in-a-list adapter: shows the items
// of another ListAdapter itemsPerRow to a row, cellSpacing pixels apart, and follows its changes.
package com.github.obsessive.library.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class MultiItemRowListAdapter extends BaseAdapter {

    private final Context context;
    private final ListAdapter adapter;
    private final int itemsPerRow;
    private final int cellSpacing;

    public MultiItemRowListAdapter(Context context, ListAdapter adapter, int itemsPerRow, int cellSpacing) {
        this.context = context;
        this.adapter = adapter;
        this.itemsPerRow = Math.max(1, itemsPerRow);
        this.cellSpacing = cellSpacing;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    @Override
    public int getCount() {
        return (adapter.getCount() + itemsPerRow - 1) / itemsPerRow;
    }

    /** The first item of the row (the item itself with one item per row). */
    @Override
    public Object getItem(int row) {
        return adapter.getItem(row * itemsPerRow);
    }

    @Override
    public long getItemId(int row) {
        return row;
    }

    @Override
    public View getView(int row, View convertView, ViewGroup parent) {
        LinearLayout rowView;
        if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == itemsPerRow) {
            rowView = (LinearLayout) convertView;
        } else {
            rowView = new LinearLayout(context);
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            for (int c = 0; c < itemsPerRow; c++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                params.leftMargin = c == 0 ? 0 : cellSpacing;
                rowView.addView(new FrameLayout(context), params);
            }
        }
        rowView.setPadding(0, row == 0 ? 0 : cellSpacing, 0, 0);
        for (int c = 0; c < itemsPerRow; c++) {
            int position = row * itemsPerRow + c;
            FrameLayout cell = (FrameLayout) rowView.getChildAt(c);
            if (position >= adapter.getCount()) {
                cell.setVisibility(View.INVISIBLE);
                continue;
            }
            View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
            View item = adapter.getView(position, old, cell);
            if (item != old) {
                cell.removeAllViews();
                cell.addView(item);
            }
            cell.setVisibility(View.VISIBLE);
        }
        return rowView;
    }
}
