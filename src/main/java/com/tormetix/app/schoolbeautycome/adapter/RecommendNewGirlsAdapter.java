/*
 * Lists recent users, each row with avatar, name, school, department, a nested grid of their
 * pictures and a follow icon. getCount reads the list directly, so the constructor needs a
 * non-null list. Each bind builds a fresh StatusGridImgsRecommendAdapter for the nested grid. It
 * also attaches a click listener that flips the user's follow flag in the shared list and redraws,
 * which rebinds the icon from that flag.
 */
package com.tormetix.app.schoolbeautycome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.obsessive.library.utils.TLog;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.bean.RecentlyGirls;
import com.tormetix.app.schoolbeautycome.utils.ViewHolder;

import java.util.ArrayList;

public class RecommendNewGirlsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so follow changes made in the click handler are written into the caller's
     * own objects.
     */
    private ArrayList<RecentlyGirls> girls;

    public RecommendNewGirlsAdapter(Context context, ArrayList<RecentlyGirls> girls) {
        this.girls = girls;
        this.context = context;
    }

    @Override
    public int getCount() {
        return girls.size();
    }

    @Override
    public Object getItem(int position) {
        return girls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.recommend_list_item, null);
        }
        ImageView ivUserIcon = ViewHolder.get(convertView, R.id.iv_user_icon);
        TextView tvUsername = ViewHolder.get(convertView, R.id.tv_username);
        final ImageView tvPraise = ViewHolder.get(convertView, R.id.tv_praise);
        TextView tvSchool = ViewHolder.get(convertView, R.id.tv_school);
        TextView tvDepartment = ViewHolder.get(convertView, R.id.tv_department);
        GridView gvImg = ViewHolder.get(convertView, R.id.gv_image);
        RecentlyGirls girl = girls.get(position);
        Glide.with(context).load(girl.getUser().getAvatar()).placeholder(R.drawable.placeholder_icon)
                .error(R.drawable.placeholder_icon).crossFade().into(ivUserIcon);
        tvUsername.setText(girl.getUser().getName());
        tvSchool.setText(girl.getUser().getSchool());
        tvDepartment.setText(girl.getUser().getDepartment());
        // A new adapter per bind means a recycled row's nested grid shows this position's
        // pictures, never the previous occupant's.
        StatusGridImgsRecommendAdapter adapter = new StatusGridImgsRecommendAdapter(context, girls.get(position).getPictures());
        gvImg.setAdapter(adapter);
        // Both branches set the icon because a recycled view would otherwise keep the previous
        // user's follow state.
        if(girls.get(position).getUser().getFollow()){
            tvPraise.setImageResource(R.drawable.featured_followed);
        }else{
            tvPraise.setImageResource(R.drawable.featured_not_followed);
        }

        // Toggle the follow state; the icon is refreshed through notifyDataSetChanged
        tvPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the flag from the list at click time rather than at bind time, so repeated
                // clicks alternate. The captured position is final, which is why every bind
                // replaces the listener: a recycled view then acts on its current position.
                if(girls.get(position).getUser().getFollow()){
                    TLog.i("zl","This is..."+ position + girls.get(position).getUser().getId());
                    girls.get(position).getUser().setFollow(false);
                }else{
                    girls.get(position).getUser().setFollow(true);
                    TLog.i("zl","This is..."+ position + girls.get(position).getUser().getId());
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
