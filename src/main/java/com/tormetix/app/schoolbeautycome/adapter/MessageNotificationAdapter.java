package com.tormetix.app.schoolbeautycome.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.obsessive.library.utils.TLog;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.bean.MessageInformEntity;
import com.tormetix.app.schoolbeautycome.utils.DateKit;
import com.jauker.widget.BadgeView;

import java.util.List;

/**
 * List adapter for system notifications. Each row shows title, time and read-state colors, with a
 * badge on the notification layout.
 */
public class MessageNotificationAdapter extends BaseAdapter {

    private Context context;
    private List<MessageInformEntity> messageInformEntityList;
    private BadgeView badgeView;

    public MessageNotificationAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null is accepted and shows an empty list.
     */
    public void setMessageInformEntityList(List<MessageInformEntity> messageInformEntityList) {
        this.messageInformEntityList = messageInformEntityList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messageInformEntityList == null ? 0 : messageInformEntityList.size();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_message_notification,null);
            // A BadgeView is created only when a row is inflated. Binds reuse whichever one was
            // created last.
            badgeView = new BadgeView(context);
            holder = new ViewHolder();
            holder.content = (TextView) convertView.findViewById(R.id.message_notification_content);
            holder.time = (TextView) convertView.findViewById(R.id.message_notification_time);
            holder.image = (ImageView) convertView.findViewById(R.id.message_notification_image);
            holder.notification = (TextView) convertView.findViewById(R.id.message_notification);
            holder.notificationLayout = (LinearLayout) convertView.findViewById(R.id.message_notification_ll);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.content.setText(messageInformEntityList.get(position).getTitle());
        // created_time must be numeric text. Null or other text makes Long.valueOf throw
        // NumberFormatException.
        holder.time.setText(DateKit.formatFriendlyTimestamp(Long.valueOf(messageInformEntityList.get(position).getCreated_time())));
        // The parsed Boolean is boxed and compared with true, so only "true" in any case counts as
        // viewed.
        if(Boolean.valueOf(messageInformEntityList.get(position).getIs_viewed()).equals(true)){
            TLog.i("zl","This is viewed..." + messageInformEntityList.get(position).getIs_viewed());
            // Viewed items get badge count 0 and the time color. Unread items get count 1 and
            // setting_color. Both branches set everything so recycled rows stay correct.
            badgeView.setTargetView(holder.notificationLayout);
            badgeView.setBadgeCount(0);
            badgeView.setBadgeGravity(Gravity.TOP| Gravity.RIGHT);
            holder.content.setTextColor(context.getResources().getColor(R.color.time));
            holder.notification.setTextColor(context.getResources().getColor(R.color.time));
        }else{
            badgeView.setTargetView(holder.notificationLayout);
            badgeView.setBadgeCount(1);
            badgeView.setBadgeGravity(Gravity.TOP| Gravity.RIGHT);
            holder.content.setTextColor(context.getResources().getColor(R.color.setting_color));
            holder.notification.setTextColor(context.getResources().getColor(R.color.setting_color));
        }


        return convertView;
    }

    public final class ViewHolder {
        TextView content;
        TextView time;
        ImageView image;
        TextView notification;
        LinearLayout notificationLayout;
    }
}
