/*
 * Feeds a GridView one ImageView per PictureEntity, each loaded by Glide with a cross-fade.
 * getView asks squareCell for a cell and then loads that picture's URL into it. squareCell reuses
 * a recycled cell or inflates a new one, then sets the cell's height to the grid's column width.
 * It is static and package-visible so that StatusGridImgsRecommendAdapter builds its cells the
 * same way.
 */
package com.tormetix.app.schoolbeautycome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.github.obsessive.library.utils.CommonUtils;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.bean.PictureEntity;

import java.util.List;

/**
 * The pictures of a post in a GridView, one square cell per picture.
 */
public class StatusGridImgsAdapter extends BaseAdapter {

    private Context mContext;
    private List<PictureEntity> pictures;

    public StatusGridImgsAdapter(Context context, List<PictureEntity> pictures) {
        this.mContext = context;
        this.pictures = pictures;
    }

    @Override
    public int getCount() {
        // A null list shows zero cells.
        return pictures != null ? pictures.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView cell = squareCell(mContext, convertView, parent);
        String url = pictures.get(position).getUrl();
        // Empty URLs are passed on as null.
        Glide.with(mContext).load(CommonUtils.isEmpty(url) ? null : url).crossFade().into(cell);
        return cell;
    }

    /**
     * A recycled or new picture cell as tall as the grid's columns are wide.
     */
    static ImageView squareCell(Context context, View convertView, ViewGroup parent) {
        // The cast expects convertView to be either null or a cell returned by an earlier call.
        ImageView cell = (ImageView) convertView;
        if (cell == null) {
            cell = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_grid_image, parent, false);
        }
        // Outside a GridView, or before the grid has measured its columns (width 0), size stays 0
        // and the inflated layout params are kept. Example: a column width of 240 px gives a cell
        // that is MATCH_PARENT wide and 240 px tall.
        int size = parent instanceof GridView ? ((GridView) parent).getColumnWidth() : 0;
        if (size > 0) {
            cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
        }
        return cell;
    }
}
