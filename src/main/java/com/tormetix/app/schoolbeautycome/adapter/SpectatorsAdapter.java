/*
 * Shows the avatars of attendees in a RecyclerView, one ImageView per item. The list passed to the
 * constructor is kept directly, not copied. addAttendance appends to that same list and then
 * redraws every item rather than only the new one. Each bind loads the avatar with Glide, using
 * the same placeholder image both while loading and on failure.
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
import com.tormetix.app.schoolbeautycome.bean.AttendancesEntity;

import java.util.ArrayList;
import java.util.List;

public class SpectatorsAdapter extends RecyclerView.Adapter<SpectatorsAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The empty initial list is replaced by the constructor argument. getItemCount treats a null
     * list as zero items.
     */
    private List<AttendancesEntity> attendances = new ArrayList<>();

    public SpectatorsAdapter(Context context, List<AttendancesEntity> items) {
        mContext = context;
        this.attendances = items;
    }

    public void addAttendance(AttendancesEntity attendance) {
        attendances.add(attendance);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cell = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.spectator_item, parent, false);
        return new ViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {
        AttendancesEntity attendance = attendances.get(pos);
        // An empty avatar string is turned into null before loading. Since placeholder and error
        // use the same drawable, such an attendee shows the placeholder icon in either case.
        String url = CommonUtils.isEmpty(attendance.getAvatar()) ? null : attendance.getAvatar();
        Glide.with(mContext).load(url).crossFade()
                .placeholder(R.drawable.placeholder_icon)
                .error(R.drawable.placeholder_icon).into(holder.avatarView);
    }

    @Override
    public int getItemCount() {
        return attendances == null ? 0 : attendances.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatarView;

        public ViewHolder(View v) {
            super(v);
            // The whole inflated row is cast to ImageView, so the root view of spectator_item must
            // be an ImageView.
            avatarView = (ImageView) v;
        }
    }

}
