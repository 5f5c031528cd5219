/*
 * Shows a status post's pictures in a RecyclerView as square cells, each sized to a quarter of the
 * list's width. The picture list from the constructor is kept directly and read on every bind.
 * Each cell loads its picture URL with Glide, with empty URLs passed as null.
 */
package com.tormetix.app.schoolbeautycome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.github.obsessive.library.utils.CommonUtils;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.bean.PictureEntity;

import java.util.ArrayList;
import java.util.List;

public class StatusGridImgsRecycleAdapter extends RecyclerView.Adapter<StatusGridImgsRecycleAdapter.ViewHolder> {

    private Context mContext;
    private List<PictureEntity> pictures = new ArrayList<>();

    public StatusGridImgsRecycleAdapter(Context context, List<PictureEntity> items) {
        this.mContext = context;
        this.pictures = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // parent is cast to RecyclerView, and its width is read once, when the cell is created.
        int parentWidth = ((RecyclerView) parent).getWidth();
        View cell = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_grid_image, parent, false);
        // Width and height are both the parent width divided by 4, with integer truncation. For
        // example, a list 1081 pixels wide gives 270 by 270 cells. A list not yet laid out has
        // width 0, so its cells get size 0.
        cell.getLayoutParams().width = parentWidth / 4;
        cell.getLayoutParams().height = parentWidth / 4;
        return new ViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {
        PictureEntity picture = pictures.get(pos);
        // An empty URL string becomes null before it reaches Glide. No placeholder or error image
        // is set for that case.
        String url = CommonUtils.isEmpty(picture.getUrl()) ? null : picture.getUrl();
        Glide.with(mContext).load(url).crossFade().into(holder.imageView);

    }

    @Override
    public int getItemCount() {
        // There is no null check here, so the list given to the constructor must be non-null.
        return pictures.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public ViewHolder(View v) {
            super(v);
            // The inflated root of item_grid_image is cast to ImageView, so it must be one.
            imageView = (ImageView) v;
        }
    }

}
