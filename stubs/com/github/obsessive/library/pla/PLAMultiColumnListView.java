// Small working replacement of the obsessive UI library's multi-column list ("pla"): rows of two cells with
// header/footer views; a cell tap is an item click (position counts the headers, id is the item id).
package com.github.obsessive.library.pla;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.github.obsessive.library.adapter.MultiItemRowListAdapter;

public class PLAMultiColumnListView extends PLAAbsListView {

    /**
     * Always two columns, whatever the layout XML sets, and both items of a row share its height;
     * the library's view reads its column count from attributes and puts each item under the
     * shortest column.
     */
    private static final int COLUMNS = 2;

    private ListAdapter adapter;

    public PLAMultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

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

    public int getHeaderViewsCount() {
        return mList.getHeaderViewsCount();
    }

    public int getFooterViewsCount() {
        return mList.getFooterViewsCount();
    }

    /** The caller's adapter in rows of COLUMNS cells; a tap on a cell reports its item. */
    private final class RowAdapter extends MultiItemRowListAdapter {

        private final ListAdapter items;

        RowAdapter(ListAdapter items) {
            super(getContext(), items, COLUMNS, 0);
            this.items = items;
        }

        @Override
        public View getView(int row, View convertView, ViewGroup parent) {
            ViewGroup rowView = (ViewGroup) super.getView(row, convertView, parent);
            for (int c = 0; c < COLUMNS; c++) {
                final int position = row * COLUMNS + c;
                final ViewGroup cell = (ViewGroup) rowView.getChildAt(c);
                cell.setOnClickListener(position >= items.getCount() ? null : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performItemClick(cell.getChildAt(0), position + mList.getHeaderViewsCount(), items.getItemId(position));
                    }
                });
            }
            return rowView;
        }
    }
}
