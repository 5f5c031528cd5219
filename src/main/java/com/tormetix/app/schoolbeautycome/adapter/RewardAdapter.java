/*
 * Binds live-room reward messages to ListView rows, each showing the sender's name, an avatar
 * loaded with Glide, the message text and a gift icon chosen by the message's category. Messages
 * come either from the two-argument constructor or from setMessages, which swaps the whole list
 * and asks the list view to redraw. getCount treats a null list as empty, so with the one-argument
 * constructor the list shows nothing until setMessages is called. Rows are recycled, and each row
 * keeps its child views in a ViewHolder stored in its tag.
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
import com.tormetix.app.schoolbeautycome.bean.LiveMessageEntity;
import com.tormetix.app.schoolbeautycome.widget.RoundImageView;

import java.util.List;

public class RewardAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null, because the one-argument constructor leaves it unset. getItem and getView
     * assume it is non-null, which holds whenever getCount has reported more than zero rows.
     */
    private List<LiveMessageEntity> messages;

    public RewardAdapter(Context context) {
        this.context = context;
    }

    public RewardAdapter(Context context, List<LiveMessageEntity> messageEntities) {
        this.context = context;
        this.messages = messageEntities;
    }

    public  void setMessages (List<LiveMessageEntity> messages) {
        this.messages = messages;
        // The list is replaced, not copied or merged. The redraw makes the list view query
        // getCount and getView again against the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        // This call is not null-guarded like getCount. It relies on the list view asking only for
        // positions below getCount.
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so after setMessages the same id can refer to a
        // different message.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated with a null parent, so the inflater does not apply the root
            // view's layout parameters.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_reward_live, null);
            holder = new ViewHolder();
            holder.messageText = (TextView) convertView.findViewById(R.id.live_item_message_reward);
            holder.giftIcon = (ImageView) convertView.findViewById(R.id.iv_reward_cat);
            holder.userHead = (RoundImageView) convertView.findViewById(R.id.live_reward_user_head);
            holder.liveUserName = (TextView) convertView.findViewById(R.id.live_reward_user_name);
            // Storing the holder in the tag lets a recycled row skip the four findViewById lookups
            // on later binds.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.liveUserName.setText(messages.get(position).getName());
        Glide.with(context).load(messages.get(position).getUrl()).into(holder.userHead);
        holder.messageText.setText(messages.get(position).getCmd());
        // Only categories 0, 1 and 2 set an icon. For any other value the ImageView keeps its
        // current drawable, which on a recycled row is the icon of the message previously shown
        // there.
        switch (messages.get(position).getCat()){
            case 0:
                holder.giftIcon.setImageResource(R.drawable.live_gift_rose);
                break;
            case 1:
                holder.giftIcon.setImageResource(R.drawable.live_gift_perfume);
                break;
            case 2:
                holder.giftIcon.setImageResource(R.drawable.live_gift_bear);
                break;
        }
        return convertView;
    }

    public final class ViewHolder {
        TextView messageText;
        ImageView giftIcon;
        RoundImageView userHead;
        TextView liveUserName;
    }
}
