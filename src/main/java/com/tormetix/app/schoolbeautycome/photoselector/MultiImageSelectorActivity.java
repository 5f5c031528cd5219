/*
 * Lists the paths of all device images in a grid and lets the user pick one or several.
 * getBundleExtras reads the mode and the preset paths. initViewsAndEvents loads the image paths,
 * keeps only the presets found among them, then wires the grid and, in multi mode, the done
 * button. The images and selected lists are shared by the click handler and the adapter, which
 * draws each cell's tick from selected.
 */
package com.tormetix.app.schoolbeautycome.photoselector;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures among the device's images (MediaStore, newest first). Extra "select_count_mode":
 * 0 (single) returns the tapped picture at once; otherwise (multi, the default) up to nine
 * pictures are ticked and the toolbar's done button returns them. Extra "default_list" holds the
 * paths ticked already; entries that are no device image (such as PublishDynamicActivity's "0"
 * cell) are left out. The result is RESULT_OK with "select_result", the picked paths in the order
 * they were picked.
 */
public class MultiImageSelectorActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final int MODE_SINGLE = 0;
    private static final int MODE_MULTI = 1;
    private static final int MAX_COUNT = 9;

    private int mode = MODE_MULTI;
    /**
     * Preset paths as passed in, before they are filtered against the loaded images.
     */
    private final List<String> defaults = new ArrayList<String>();
    private final List<String> images = new ArrayList<String>();
    /**
     * Picked paths in pick order; this very list is what the done button returns.
     */
    private final ArrayList<String> selected = new ArrayList<String>();
    private ImageAdapter adapter;

    @Override
    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Any value other than 0 behaves as multi mode, since the code only tests for MODE_SINGLE.
        mode = extras.getInt("select_count_mode", MODE_MULTI);
        List<String> list = extras.getStringArrayList("default_list");
        if (list != null) {
            defaults.addAll(list);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_image_selector;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitle(getString(R.string.posts_select_photo));
        loadImages();
        // Presets are checked only after loadImages so that only paths present on the device are
        // ticked, and a duplicate preset is taken once.
        for (String path : defaults) {
            if (images.contains(path) && !selected.contains(path)) {
                selected.add(path);
            }
        }
        GridView grid = (GridView) findViewById(R.id.gv_images);
        // With no images loaded, the grid shows tv_no_images instead.
        grid.setEmptyView(findViewById(R.id.tv_no_images));
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        // In single mode the done button is not made visible or wired, since a tap already
        // finishes.
        if (mode != MODE_SINGLE) {
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWith(selected);
                }
            });
            showCount();
        }
    }

    private void loadImages() {
        // Only the file path column is read, newest additions first, so grid positions follow that
        // order.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty, and the grid then shows its empty view.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a path are skipped so that every position maps to a non-empty path.
                if (path != null && path.length() > 0) {
                    images.add(path);
                }
            }
        } finally {
            cursor.close();
        }
    }

    private void showCount() {
        // Appends the count to the posts_done text, e.g. three ticked pictures read (3/9).
        rightTv.setText(getString(R.string.posts_done) + "(" + selected.size() + "/" + MAX_COUNT + ")");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions index images directly, since the adapter serves that list in the same order.
        String path = images.get(position);
        if (mode == MODE_SINGLE) {
            ArrayList<String> one = new ArrayList<String>();
            one.add(path);
            finishWith(one);
            return;
        }
        // A tap toggles: a ticked picture is unticked even at the limit, while tapping a new one
        // with nine already ticked only shows the toast and changes nothing.
        if (selected.contains(path)) {
            // Removing by value keeps the other picks in their order.
            selected.remove(path);
        } else if (selected.size() >= MAX_COUNT) {
            showToast(getString(R.string.posts_max_images, MAX_COUNT));
            return;
        } else {
            selected.add(path);
        }
        // The counter and every visible tick are redrawn after each change.
        showCount();
        adapter.notifyDataSetChanged();
    }

    private void finishWith(ArrayList<String> paths) {
        Intent data = new Intent();
        // select_result is the given list itself, in pick order.
        data.putStringArrayListExtra("select_result", paths);
        setResult(RESULT_OK, data);
        finish();
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, since images has no other key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Cells are recycled, so every part of a reused view is set again below.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.image_selector_item, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.iv_image);
            ImageView check = (ImageView) convertView.findViewById(R.id.iv_check);
            String path = images.get(position);
            Glide.with(mContext).load(new File(path)).centerCrop().into(image);
            // Ticks are hidden in single mode; in multi mode the tick's selected state follows the
            // selected list.
            check.setVisibility(mode == MODE_SINGLE ? View.GONE : View.VISIBLE);
            check.setSelected(selected.contains(path));
            return convertView;
        }
    }

    @Override
    protected void onNetworkConnected(NetUtils.NetType type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return true;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected boolean toggleOverridePendingTransition() {
        return false;
    }

    @Override
    protected BaseAppCompatActivity.TransitionMode getOverridePendingTransitionMode() {
        return null;
    }
}
