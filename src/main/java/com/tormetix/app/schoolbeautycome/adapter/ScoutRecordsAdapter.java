/*
 * Feeds a ListView with scout recommendation records and shows each record's avatar, school,
 * department and a status badge. The adapter owns one list that only grows: the constructor and
 * later callers both go through addRecommends, so new pages are appended rather than replacing old
 * ones. getRecommends hands out that same list. getView reuses convertView, finds its children
 * through the ViewHolder.get helper, and then picks a status icon from the record's status code.
 * Only for status 0 does it also show a trend row.
 */
package com.tormetix.app.schoolbeautycome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.bean.Recommend;
import com.tormetix.app.schoolbeautycome.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ScoutRecordsAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty and is never reassigned, so getCount and getItem never see null.
     */
    private List<Recommend> recommends = new ArrayList<>();

    public ScoutRecordsAdapter(Context context, List<Recommend> recommends) {
        this.context = context;
        addRecommends(recommends);
    }

    public List<Recommend> getRecommends() {
        // Returns the adapter's own list rather than a copy. Changes a caller makes to it show up
        // in the adapter, but no redraw is triggered.
        return recommends;
    }

    public void addRecommends(List<Recommend> recommends) {
        // Null or empty input is ignored and causes no redraw. For example, appending an empty
        // page leaves both the count and the screen unchanged.
        if (recommends != null && recommends.size() > 0) {
            this.recommends.addAll(recommends);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return recommends.size();
    }

    @Override
    public Object getItem(int position) {
        return recommends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id. Because records are only ever appended, an existing
        // record keeps the same id across pages.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.detective_item, null);
        }
        // Each child is fetched through ViewHolder.get on every bind, whether the row was just
        // inflated or recycled.
        ImageView headIcon = ViewHolder.get(convertView, R.id.detective_item_icon);
        TextView universityText = ViewHolder.get(convertView, R.id.detective_item_univ);
        TextView departmentText = ViewHolder.get(convertView, R.id.detective_item_dep);
        ImageView statusIcon = ViewHolder.get(convertView, R.id.detective_item_iv_status);
        LinearLayout status = ViewHolder.get(convertView,R.id.ll_status);
        TextView statusRange = ViewHolder.get(convertView, R.id.tv_status_up_down);
        ImageView statusUpDownImage = ViewHolder.get(convertView,R.id.iv_status_up_down);

        Recommend recommend = recommends.get(position);
        Glide.with(context).load(recommend.getAvatar()).crossFade().into(headIcon);
        universityText.setText(recommend.getSchool());
        departmentText.setText(recommend.getDepartment());

        // The status code picks the badge. -2, and any code outside -2 to 2, shows the fail icon.
        // -1 shows the pending-audit icon, and 1 and 2 show two authentication icons. Only 0 makes
        // the trend row visible.
        switch (recommend.getStatus()) {
            case -2:
                status.setVisibility(View.GONE);
                statusIcon.setImageResource(R.drawable.talent_fail);
                break;
            case -1:
                status.setVisibility(View.GONE);
                statusIcon.setImageResource(R.drawable.talent_pendingaudit);
                break;
            case 0:
                status.setVisibility(View.VISIBLE);
                Recommend.InfoEntity info = recommend.getInfo();
                // If info is null, the trend row is still made visible, but it keeps the range
                // text and arrow last set on this recycled row.
                if (info != null) {
                    statusRange.setText(info.getRange());
                    // The sign of up picks the arrow. For example, up = 3 shows the up icon, up =
                    // -1 shows the down icon, and up = 0 shows the level icon.
                    if (info.getUp() > 0) {
                        statusUpDownImage.setImageResource(R.drawable.talent_up);
                    } else if (info.getUp() < 0) {
                        statusUpDownImage.setImageResource(R.drawable.talent_down);
                    } else {
                        statusUpDownImage.setImageResource(R.drawable.talent_balence);
                    }
                }
                statusIcon.setImageResource(R.drawable.talent_audition);
                break;
            case 1:
                status.setVisibility(View.GONE);
                statusIcon.setImageResource(R.drawable.talent_authenticationing);
                break;
            case 2:
                status.setVisibility(View.GONE);
                statusIcon.setImageResource(R.drawable.talent_authentication);
                break;
            default:
                status.setVisibility(View.GONE);
                statusIcon.setImageResource(R.drawable.talent_fail);
                break;
        }
        return convertView;
    }

}
