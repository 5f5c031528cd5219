/*
 * Fills a grid with at most four recommended users, each cell a square avatar above a name. Cell
 * size comes from the screen width, read once in the constructor, split into four equal cells with
 * five 15 dp gaps. getView reuses cells, finds children through the ViewHolder.get helper and
 * reloads the avatar with Glide on every bind.
 */
package com.tormetix.app.schoolbeautycome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.obsessive.library.utils.DensityUtils;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.bean.RecentlyGirl;
import com.tormetix.app.schoolbeautycome.bean.RecentlyGirls;
import com.tormetix.app.schoolbeautycome.utils.ViewHolder;
import com.tormetix.app.schoolbeautycome.widget.RoundImageView;

import java.util.ArrayList;

public class RecommendGirlsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<RecentlyGirls> girls = new ArrayList<RecentlyGirls>();
    private int mScreenWidth = 0;
    private GridView gridView;
    public RecommendGirlsAdapter(Context context, ArrayList<RecentlyGirls> girls,GridView gridView) {
        this.context = context;
        this.girls = girls;
        this.gridView=gridView;
        mScreenWidth = DensityUtils.getDisplayWidth(context);
    }

    @Override
    public int getCount() {
        int count;
        if (girls == null) {
            count = 0;
        } else if (girls.size() <= 4) {
            count = girls.size();
        } else {
            count = 4;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return girls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int padding = DensityUtils.dip2px(context, 15);
        // Example: a 1080 px screen at density 3.0 gives a 45 px gap, so (1080 − 225) / 4 = 213 px
        // per avatar, with integer division dropping the remainder.
        int imgWidth = (mScreenWidth - padding * 5) / 4;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.recommend_home_top_item, null);
            // Only new cells get these params: width imgWidth and height imgWidth plus 30 dp for
            // the name. Recycled cells keep theirs, which still match because mScreenWidth never
            // changes.
            convertView.setLayoutParams(new AbsListView.LayoutParams(imgWidth,DensityUtils.dip2px(context,30)+imgWidth));
        }
        RoundImageView iv_user_icon = ViewHolder.get(convertView, R.id.iv_user_icon);
        iv_user_icon.setType(2);
        TextView tv_username = ViewHolder.get(convertView, R.id.tv_username);
        // The cast requires the avatar's parent in the item layout to be a LinearLayout. The
        // avatar is resized to an imgWidth square on every bind.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_user_icon.getLayoutParams();
        params.width=imgWidth;
        params.height=imgWidth;
        iv_user_icon.setLayoutParams(params);
        RecentlyGirl girl = girls.get(position).getUser();
        Glide.with(context).load(girl.getAvatar()).crossFade().into(iv_user_icon);
        tv_username.setText(girl.getName());
        return convertView;
    }
}
