/*
 * Shows like notifications in a ListView: per row the liker's avatar and name, the liked
 * headline's picture and a friendly rendering of the creation time. The viewed flag chooses
 * colours. Rows keep their child views in a ViewHolder set as the view tag. The data arrives
 * through setMessageStarEntityList, which redraws, and until then getCount reports zero.
 */
package com.tormetix.app.schoolbeautycome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.bean.MessageStarEntity;
import com.tormetix.app.schoolbeautycome.utils.DateKit;
import com.tormetix.app.schoolbeautycome.widget.RoundImageView;

import java.util.List;

public class MessageLikeAdapter extends BaseAdapter{

    private Context context;
    /**
     * Held by reference, not copied; each entry must provide non-null user and headline objects,
     * because getView dereferences both.
     */
    private List<MessageStarEntity> messageStarEntityList;

    public MessageLikeAdapter(Context context) {
        this.context = context;
    }

    public void setMessageStarEntityList(List<MessageStarEntity> messageStarEntityList) {
        this.messageStarEntityList = messageStarEntityList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messageStarEntityList == null ? 0 : messageStarEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // New rows inflate the layout and cache the five child views in a holder set as the tag;
        // recycled rows reuse that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_message_like,null);
            holder = new ViewHolder();
            holder.userImage = (RoundImageView) convertView.findViewById(R.id.message_like_user_image);
            holder.headImage = (ImageView) convertView.findViewById(R.id.message_like_head);
            holder.userName = (TextView) convertView.findViewById(R.id.message_like_user_name);
            holder.messageLikeTime = (TextView) convertView.findViewById(R.id.message_like_detail_time);
            holder.detail = (TextView) convertView.findViewById(R.id.message_like_detail);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Neither image load here sets a placeholder or error drawable, so a failed load shows no
        // image.
        Glide.with(context).load(messageStarEntityList.get(position).getMessageUserEntity().getAvatar()).into
                (holder.userImage);
        Glide.with(context).load(messageStarEntityList.get(position).getMessageHeadLineEntity().getPicture()).into
                (holder.headImage);
        holder.userName.setText(messageStarEntityList.get(position).getMessageUserEntity().getName());
        // Long.valueOf on the string creation time throws NumberFormatException for null or
        // non-numeric text, which escapes getView.
        holder.messageLikeTime.setText(DateKit.formatFriendlyTimestamp(Long.valueOf(messageStarEntityList.get(position).getCreated_time())));

        // Only the text "true", in any letter case, marks an item as viewed, and then the name and
        // detail both take the time colour. Both branches set both colours because rows are
        // recycled.
        if(Boolean.valueOf(messageStarEntityList.get(position).getIs_viewed())){
            holder.detail.setTextColor(context.getResources().getColor(R.color.time));
            holder.userName.setTextColor(context.getResources().getColor(R.color.time));
        }else{
            holder.detail.setTextColor(context.getResources().getColor(R.color.setting_color));
            holder.userName.setTextColor(context.getResources().getColor(R.color.comment_user));
        }

        return convertView;
    }

    public final class ViewHolder {
        RoundImageView userImage;
        ImageView headImage;
        TextView userName;
        TextView detail;
        TextView messageLikeTime;
    }
}
