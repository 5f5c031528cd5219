/*
 * Binds live-room chat messages into a ListView, one row per message with the sender's name, a
 * Glide-loaded avatar and the message text. setLiveMessageList swaps the backing list and asks the
 * ListView to redraw, and getCount reports zero until a list is set. getView reuses rows through a
 * ViewHolder stored as the view's tag. It then measures the message against the display width
 * minus 120 dp to pick which of two text views shows it.
 */
package com.tormetix.app.schoolbeautycome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.obsessive.library.utils.TLog;
import com.tormetix.app.schoolbeautycome.AppApplication;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.bean.LiveMessageEntity;
import com.tormetix.app.schoolbeautycome.widget.RoundImageView;

import java.util.List;

public class LiveMessageAdapter extends BaseAdapter{

    private Context context;
    /**
     * Held by reference, not copied, and null until a list is supplied; getCount treats null as
     * empty, while getView reads the list directly by position.
     */
    private List<LiveMessageEntity> liveMessageList;

    public LiveMessageAdapter(Context context) {
        this.context = context;
    }

    public LiveMessageAdapter(Context context, List<LiveMessageEntity> liveMessageList) {
        this.context = context;
        this.liveMessageList = liveMessageList;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged so the ListView re-queries
     * getCount and rebinds the visible rows.
     */
    public void setLiveMessageList(List<LiveMessageEntity> liveMessageList) {
        this.liveMessageList = liveMessageList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return liveMessageList == null ? 0 : liveMessageList.size();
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
        // A fresh slot: inflate the row and cache its four child views in a holder attached as the
        // tag, so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_message_live,null);
            holder = new ViewHolder();
            holder.messageText = (TextView) convertView.findViewById(R.id.live_item_message);
            holder.messageTextTwo = (TextView) convertView.findViewById(R.id.live_item_message_two);
            holder.userHead = (RoundImageView) convertView.findViewById(R.id.live_user_head);
            holder.liveUserName = (TextView) convertView.findViewById(R.id.live_user_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.liveUserName.setText(liveMessageList.get(position).getName());
        Glide.with(context).load(liveMessageList.get(position).getUrl()).into(holder.userHead);
        TLog.i("zl","This line length is.."+ AppApplication.getInstance().displayWidth);
        TLog.i("zl","This is message live.."+ liveMessageList.get(position).getCmd());
        // Pixel width available for the message: display width minus 120 dp converted through
        // dip2px. Example: a 1080 px screen at density 3.0 loses 360 px, leaving 720 px.
        int lineLength = AppApplication.getInstance().displayWidth-dip2px(context,120);
        TLog.i("zl","This line count is..." + holder.messageText.getLineCount());
        // Measures the message's unwrapped single-line width in pixels with the first text view's
        // paint, so the comparison uses that view's text size and typeface.
        float textLength = holder.messageText.getPaint().measureText(liveMessageList.get(position).getCmd());
        TLog.i("zl","This line length is.." + textLength+"-----"+lineLength+"----"+AppApplication
                .getInstance().displayWidth+"----"+px2dip(context,144));
        // Messages wider than the available line width go to the second text view
        if (textLength > lineLength) {
            TLog.i("zl","This is line count big 1...");
            // Exactly one of the two message views is visible per row, and both branches set both
            // visibilities because a recycled row may carry the opposite state.
            holder.messageText.setVisibility(View.GONE);
            holder.messageTextTwo.setVisibility(View.VISIBLE);
            holder.messageTextTwo.setText(liveMessageList.get(position).getCmd());
        } else {
            holder.messageText.setText(liveMessageList.get(position).getCmd());
            holder.messageText.setVisibility(View.VISIBLE);
            holder.messageTextTwo.setVisibility(View.GONE);
        }

        TLog.i("zl","This line count is.of.." + holder.messageText.getLineCount());
        return convertView;
    }

    public final class ViewHolder {
        RoundImageView userHead;
        TextView messageText;
        TextView messageTextTwo;
        TextView liveUserName;
    }

    /**
     * Multiplies by the screen density and adds 0.5 before truncating, which rounds to the nearest
     * pixel; 120 dp at density 2.75 is 330.0 + 0.5, giving 330.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px, dividing by density with the same rounding; 144 px at density 3.0 is 48.0
     * + 0.5, giving 48.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
