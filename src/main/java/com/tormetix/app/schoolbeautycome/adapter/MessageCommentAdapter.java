/*
 * Shows comment notifications in a ListView. Each row carries the commenter's avatar and name, the
 * commented headline's picture, the comment text and a friendly rendering of the creation time.
 * Rows are recycled through a ViewHolder kept in the view tag. Data arrives through
 * setMessageCommentEntityList, which triggers a redraw, and each item's viewed flag picks one of
 * two colour pairs for the name and text.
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
import com.tormetix.app.schoolbeautycome.bean.MessageCommentEntity;
import com.tormetix.app.schoolbeautycome.utils.DateKit;
import com.tormetix.app.schoolbeautycome.widget.RoundImageView;

import java.util.List;

public class MessageCommentAdapter extends BaseAdapter {

    private Context context;
    /**
     * Null until set, and getCount then reports 0; getView reads entries by position and requires
     * each to have non-null user and headline objects.
     */
    private List<MessageCommentEntity> messageCommentEntityList;

    public MessageCommentAdapter(Context context) {
        this.context = context;
    }

    public void setMessageCommentEntityList(List<MessageCommentEntity> messageCommentEntityList) {
        this.messageCommentEntityList = messageCommentEntityList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messageCommentEntityList == null ? 0 : messageCommentEntityList.size();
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
        // Only a new row inflates the layout and looks up its five child views; a recycled row
        // gets them back from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_message_comment,null);
            holder = new ViewHolder();
            holder.userImage = (RoundImageView) convertView.findViewById(R.id.message_comment_user_image);
            holder.headImage = (ImageView) convertView.findViewById(R.id.message_comment_head);
            holder.userName = (TextView) convertView.findViewById(R.id.message_comment_user_name);
            holder.detail = (TextView) convertView.findViewById(R.id.message_comment_detail);
            holder.detailTime = (TextView) convertView.findViewById(R.id.message_comment_detail_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The avatar uses the placeholder drawable both while loading and when the load fails; the
        // headline picture is loaded with no placeholder.
        Glide.with(context).load(messageCommentEntityList.get(position).getMessageUserEntity().getAvatar()).placeholder
                (R.drawable.placeholder_icon).error(R.drawable.placeholder_icon).into(holder.userImage);
        Glide.with(context).load(messageCommentEntityList.get(position).getMessageHeadLineEntity().getPicture()).into
                (holder.headImage);
        holder.userName.setText(messageCommentEntityList.get(position).getMessageUserEntity().getName());
        holder.detail.setText(messageCommentEntityList.get(position).getContent());
        // created_time is a string parsed with Long.valueOf, so a null or non-numeric value throws
        // NumberFormatException out of getView. The parsed number is formatted by
        // DateKit.formatFriendlyTimestamp.
        holder.detailTime.setText(DateKit.formatFriendlyTimestamp(Long.valueOf(messageCommentEntityList.get(position).getCreated_time())));

        // Boolean.valueOf(String) is true only for "true" in any letter case, so null or any other
        // text counts as unviewed. Both branches colour both views because recycled rows keep
        // their last colours.
        if(Boolean.valueOf(messageCommentEntityList.get(position).getIs_viewed())){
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
        TextView detailTime;
    }
}
