/*
 * Builds the same grid of square Glide cells as StatusGridImgsAdapter, but over bare URL strings
 * instead of PictureEntity objects. Cell reuse and sizing go through
 * StatusGridImgsAdapter.squareCell.
 */
package com.tormetix.app.schoolbeautycome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.github.obsessive.library.utils.CommonUtils;

import java.util.List;

/**
 * A recommended girl's pictures (plain URLs) in a GridView, one square cell per picture.
 */
public class StatusGridImgsRecommendAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> pictures;

    public StatusGridImgsRecommendAdapter(Context context, List<String> pictures) {
        this.mContext = context;
        this.pictures = pictures;
    }

    @Override
    public int getCount() {
        // A null list yields zero cells.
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
        ImageView cell = StatusGridImgsAdapter.squareCell(mContext, convertView, parent);
        String url = pictures.get(position);
        // Glide receives null for an empty URL, exactly as in the PictureEntity adapter.
        Glide.with(mContext).load(CommonUtils.isEmpty(url) ? null : url).crossFade().into(cell);
        return cell;
    }
}
