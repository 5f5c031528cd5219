/*
 * Feeds a grid of live-stream cards from a list of LiveEntity, each cell sized to half the screen
 * width less a 10 dp padding, with a cover image at a 1.6 width-to-height ratio. The screen width
 * is read once in the constructor. getView inflates a cell or reuses one, keeps its child views in
 * a ViewHolder, loads the cover and the user's avatar with Glide, and fills in the title and the
 * audience and star counts.
 */
package com.tormetix.app.schoolbeautycome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.obsessive.library.utils.DensityUtils;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.bean.LiveEntity;

import java.util.ArrayList;

public class FeaturedItemAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<LiveEntity> liveEntities;
    /**
     * Screen width in pixels, read once at construction, so every column in this adapter's
     * lifetime uses the same width.
     */
    private int displayWidth;
    public FeaturedItemAdapter(Context context, ArrayList<LiveEntity> liveEntities){
        this.context = context;
        this.liveEntities = liveEntities;
        this.displayWidth = DensityUtils.getDisplayWidth(context);
    }
    @Override
    public int getCount() {
        // A null list reports zero cells; getItem and getView index the list directly and assume
        // it is non-null.
        return liveEntities == null?0:liveEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return liveEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int padding = DensityUtils.dip2px(context, 10);
        // Worked example: on a 1080 px screen where 10 dp is 30 px, the column is 540 - 30 = 510
        // px. The image is then (int)(510 / 1.6) = 318 px tall, and with 65 dp = 195 px the cell
        // is (int)(318.75 + 195) = 513 px.
        int columnWidth = displayWidth / 2 - padding;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.featured_gv_item,parent,false);
            // The cell size is set only when a view is first inflated, and reused cells keep it;
            // this holds because columnWidth depends only on the fixed displayWidth.
            AbsListView.LayoutParams params=new AbsListView.LayoutParams(columnWidth, (int) (columnWidth / 1.6 + DensityUtils.dip2px(context, 65)));
            convertView.setLayoutParams(params);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.featured_root);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
            holder.viewerNumText = (TextView) convertView.findViewById(R.id.tv_viewer_num);
            holder.praiseNumText = (TextView) convertView.findViewById(R.id.tv_praise_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The image size is applied again on every bind; the cast needs iv_image to be a direct
        // child of a RelativeLayout.
        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
        para.width = columnWidth;
        para.height= (int) (columnWidth / 1.6);
        holder.image.setLayoutParams(para);
        LiveEntity liveEntity = liveEntities.get(position);
        // Glide takes the image view on each bind, so a reused cell loads the current entity's
        // picture over the old one; getUser must be non-null for the avatar load.
        Glide.with(context).load(liveEntity.getPicture()).crossFade().into(holder.image);
        Glide.with(context).load(liveEntity.getUser().getAvatar()).crossFade().into(holder.icon);
        holder.contentText.setText(liveEntity.getTitle());
        // The counts go through String.valueOf so that setText takes the text overload instead of
        // reading the number as a string resource id.
        holder.viewerNumText.setText(String.valueOf(liveEntity.getAudience_num()));
        holder.praiseNumText.setText(String.valueOf(liveEntity.getStar_num()));
        return convertView;
    }

    public static class ViewHolder{
        public RelativeLayout rootLayout;
        public ImageView image;
        public ImageView icon;
        public TextView contentText;
        public TextView viewerNumText;
        public TextView praiseNumText;
    }
}
