// Small working replacement of the obsessive UI library's list adapter: a mutable data list shown
// through holders from a ViewHolderCreator (one holder per row view, kept in the view's tag).
package com.github.obsessive.library.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListViewDataAdapter<T> extends BaseAdapter {

    private final ViewHolderCreator<T> viewHolderCreator;
    private final List<T> dataList = new ArrayList<T>();

    public ListViewDataAdapter(ViewHolderCreator<T> viewHolderCreator) {
        this.viewHolderCreator = viewHolderCreator;
    }

    /** The list itself: callers change it and then call notifyDataSetChanged(). */
    public List<T> getDataList() {
        return dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderBase<T> holder;
        View view = convertView;
        if (view == null || !(view.getTag() instanceof ViewHolderBase)) {
            holder = viewHolderCreator.createViewHolder(position);
            view = holder.createView(LayoutInflater.from(parent.getContext()));
            view.setTag(holder);
        } else {
            holder = (ViewHolderBase<T>) view.getTag();
        }
        holder.showData(position, getItem(position));
        return view;
    }
}
