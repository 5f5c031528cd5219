/*
 * Backs the RecyclerView of the publish screen. onCreateViewHolder sizes each cell, and
 * onBindViewHolder treats position 0 as the add cell and every later position as a file path. Both
 * click paths hand an Intent back to PublishDynamicActivity instead of starting it here, so
 * mContext must be that activity or the cast fails. paths is held by reference, so the owner's
 * changes show once it refreshes the adapter.
 */
package com.tormetix.app.schoolbeautycome.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.activity.PhotoPagerActivity;
import com.tormetix.app.schoolbeautycome.activity.PublishDynamicActivity;
import com.tormetix.app.schoolbeautycome.photoselector.MultiImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The pictures chosen for a new post, in square cells a third of the grid wide. Item 0 is the
 * "0" placeholder, shown as the "add photo" cell that opens the picker; the others are local
 * files, and a tap opens them full screen. The list belongs to PublishDynamicActivity, which
 * changes it and refreshes this adapter.
 */
public class UploadPhotoAdapter extends RecyclerView.Adapter<UploadPhotoAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<String> paths;

    public UploadPhotoAdapter(Context context, ArrayList<String> paths) {
        this.mContext = context;
        this.paths = paths;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_image, parent, false);
        // Before the RecyclerView is laid out its width is 0, so the layout's own size is kept. A
        // 720 px wide parent makes each cell 240 x 240.
        int size = parent.getWidth() / 3;
        if (size > 0) {
            cell.getLayoutParams().width = size;
            cell.getLayoutParams().height = size;
        }
        return new ViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (position == 0) {
            // Clearing first stops a pending Glide load from a recycled photo cell from later
            // overwriting the add icon.
            Glide.clear(holder.imageView);
            holder.imageView.setImageResource(R.drawable.ic_add_photo);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
                    // The picker receives the whole list, placeholder included, as default_list.
                    intent.putExtra("default_list", paths);
                    ((PublishDynamicActivity) mContext).startSelectActivity(intent);
                }
            });
        } else {
            Glide.with(mContext).load(new File(paths.get(position))).centerCrop().into(holder.imageView);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer gets the pictures without the placeholder.
                    ArrayList<String> photos = new ArrayList<>(paths.subList(1, paths.size()));
                    Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                    // Photos start at adapter position 1, so position 3 becomes index 2 in the
                    // list without the placeholder.
                    intent.putExtra("current_item", position - 1);
                    intent.putExtra("photos", photos);
                    ((PublishDynamicActivity) mContext).startPreviewActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return paths != null ? paths.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public ViewHolder(View v) {
            super(v);
            imageView = (ImageView) v;
        }
    }
}
