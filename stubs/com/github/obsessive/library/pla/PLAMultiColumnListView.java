// Small working replacement of the obsessive UI library's multi-column list ("pla"): a plain list
// of rows, each holding two item cells side by side, with header/footer views; a tap on a cell is
// reported as an item click (position counts the headers, id is the adapter's item id).
package com.github.obsessive.library.pla;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class PLAMultiColumnListView extends PLAAbsListView {

    private static final int COLUMNS = 2;

    private ListAdapter adapter;

    public PLAMultiColumnListView(Context context) {
        super(context);
    }

    public PLAMultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLAMultiColumnListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        mList.setAdapter(adapter == null ? null : new RowAdapter(adapter));
    }

    public void addHeaderView(View v) {
        mList.addHeaderView(v);
    }

    public void addFooterView(View v) {
        mList.addFooterView(v);
    }

    public boolean removeFooterView(View v) {
        return mList.removeFooterView(v);
    }

    public int getHeaderViewsCount() {
        return mList.getHeaderViewsCount();
    }

    public int getFooterViewsCount() {
        return mList.getFooterViewsCount();
    }

    /** Rows of COLUMNS cells over the caller's adapter; follows its data changes. */
    private final class RowAdapter extends BaseAdapter {

        private final ListAdapter items;

        RowAdapter(ListAdapter items) {
            this.items = items;
            items.registerDataSetObserver(new DataSetObserver() {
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
            return (items.getCount() + COLUMNS - 1) / COLUMNS;
        }

        @Override
        public Object getItem(int row) {
            return items.getItem(row * COLUMNS);
        }

        @Override
        public long getItemId(int row) {
            return row;
        }

        @Override
        public View getView(int row, View convertView, ViewGroup parent) {
            LinearLayout rowView;
            if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == COLUMNS) {
                rowView = (LinearLayout) convertView;
            } else {
                rowView = new LinearLayout(parent.getContext());
                rowView.setOrientation(LinearLayout.HORIZONTAL);
                for (int c = 0; c < COLUMNS; c++) {
                    rowView.addView(new FrameLayout(parent.getContext()),
                            new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                }
            }
            for (int c = 0; c < COLUMNS; c++) {
                final int position = row * COLUMNS + c;
                FrameLayout cell = (FrameLayout) rowView.getChildAt(c);
                if (position >= items.getCount()) {
                    cell.setVisibility(View.INVISIBLE);
                    cell.setOnClickListener(null);
                    continue;
                }
                View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
                final View item = items.getView(position, old, cell);
                if (item != old) {
                    cell.removeAllViews();
                    cell.addView(item);
                }
                cell.setVisibility(View.VISIBLE);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performItemClick(item, position + mList.getHeaderViewsCount(), items.getItemId(position));
                    }
                });
            }
            return rowView;
        }
    }
}
