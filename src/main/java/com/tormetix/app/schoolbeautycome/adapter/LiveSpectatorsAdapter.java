/*
 * Feeds a RecyclerView with spectator avatars, one ImageView per spectator filled by Glide with a
 * placeholder image while loading and on error. addSpectator and removeSpectator change the
 * constructor's list in place and then redraw every item.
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

public class LiveSpectatorsAdapter extends RecyclerView.Adapter<LiveSpectatorsAdapter.ViewHolder>{
    private Context mContext;

    /**
     * The initial empty list is replaced by the constructor argument, so add and remove mutate the
     * caller's own list.
     */
    private List<AttendancesEntity> spectators = new ArrayList<>();

    public LiveSpectatorsAdapter(Context context,List<AttendancesEntity> list){
        this.mContext = context;
        spectators = list;
    }

    public void addSpectator(AttendancesEntity spectatorBean){
        spectators.add(spectatorBean);
        notifyDataSetChanged();
    }

    public void removeSpectator(AttendancesEntity spectatorBean){
        // List.remove(Object) matches through equals and drops only the first match. When nothing
        // matches, the list is unchanged but is still redrawn.
        spectators.remove(spectatorBean);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the item's root take layout params for
        // the RecyclerView while leaving attachment to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_spectator_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AttendancesEntity spectatorBean = spectators.get(position);
        // Only an avatar that CommonUtils.isEmpty does not report as empty is handed to Glide;
        // otherwise the load source stays null and the image is left to the placeholder and error
        // drawables.
        String head = null;
        if(!CommonUtils.isEmpty(spectatorBean.getAvatar())){
            head = spectatorBean.getAvatar();
        }
        Glide.with(mContext).load(head).crossFade().placeholder(R.drawable.placeholder_icon).error(R.drawable.placeholder_icon).into(holder.spectatorIcon);
    }

    @Override
    public int getItemCount() {
        return spectators == null ? 0 : spectators.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView spectatorIcon;
        public ViewHolder(View itemView) {
            super(itemView);
            spectatorIcon = (ImageView) itemView.findViewById(R.id.iv_spectator_icon);
        }
    }
}
