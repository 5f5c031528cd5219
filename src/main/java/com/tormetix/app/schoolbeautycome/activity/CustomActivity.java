/*
 * Shows a feedback chat screen backed by the Umeng feedback SDK. The default Conversation holds
 * the reply list, ReplyAdapter draws it into the ListView, and sync() exchanges replies with the
 * server. initViewsAndEvents must run before anything else, because it creates the conversation
 * and adapter that sync(), the send button and the refresh listener all use. Typed text is added
 * as a user reply, the list is redrawn through mHandler, and a sync starts. Pulling down the
 * SwipeRefreshLayout also syncs, and its spinner stops when developer replies arrive.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.base.BaseActivity;
import com.tormetix.app.schoolbeautycome.bean.ChartListItemEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CustomActivity extends BaseActivity {
    private ListView mListView;// 消息页面ListView
    private Button sendButton; // 发送按钮
    private EditText sendContent; // 发送内容
    private Conversation conversation;
    private ReplyAdapter replyAdapter;
    private FeedbackAgent feedbackAgent;
    private SwipeRefreshLayout refreshLayout;

    //type
    private final int typeCount = 2;
    /**
     * View type codes returned by getItemViewType; they must stay within 0..typeCount-1, the range
     * the ListView uses to recycle rows.
     */
    private final int typeUser = 0;
    private final int typeDev = 1;

    /**
     * Set only when the launching bundle carries "authentication_custom"; it stays null otherwise,
     * and then sent messages get no id suffix.
     */
    private ChartListItemEntity extraEntity;

    private final String TAG = CustomActivity.class.getName();

    //handler用于通知listview更新视图
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            replyAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void getBundleExtras(Bundle extras) {
        if (null != extras) {
            extraEntity = extras.getParcelable("authentication_custom");
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_custom;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        // Views are bound before the conversation and adapter are created, and the adapter is
        // attached only once the conversation exists, because getCount reads
        // conversation.getReplyList().
        setTitle("反馈");
        initView();
        feedbackAgent = new FeedbackAgent(this);
        conversation = new FeedbackAgent(CustomActivity.this).getDefaultConversation();

        replyAdapter = new ReplyAdapter();
        mListView.setAdapter(replyAdapter);

        // The first sync runs as soon as the screen opens, so earlier replies are fetched without
        // a pull-to-refresh.
        sync();
    }

    @Override
    protected void onNetworkConnected(NetUtils.NetType type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return true;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected boolean toggleOverridePendingTransition() {
        return false;
    }

    @Override
    protected BaseAppCompatActivity.TransitionMode getOverridePendingTransitionMode() {
        return null;
    }

    @Override
    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.fb_reply_list);
        sendButton = (Button) findViewById(R.id.fb_send_btn);
        sendContent = (EditText) findViewById(R.id.fb_send_content);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.fb_reply_refresh);

        // The pull-to-refresh spinner cycles through these four colours.
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.gplus_color_1),
                getResources().getColor(R.color.gplus_color_2),
                getResources().getColor(R.color.gplus_color_3),
                getResources().getColor(R.color.gplus_color_4));

        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is captured before the field is cleared, and the field is emptied even
                // when nothing gets sent. With an entity of id 7, "hi" is sent as "hi NO.7"; an
                // empty field sends nothing.
                String content = sendContent.getText().toString();
                sendContent.getEditableText().clear();
                if (!TextUtils.isEmpty(content)) {
                    if (null != extraEntity) {
                        content += " NO." + extraEntity.getId();
                    }
                    // The new reply is added locally, a redraw is posted through the handler, and
                    // sync() then sends it.
                    conversation.addUserReply(content);
                    mHandler.sendMessage(new Message());
                    sync();
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                sync();
            }
        });
    }

    /**
     * Starts an asynchronous sync and redraws the list at once. The listener later stops the
     * refresh spinner and posts another redraw when developer replies come back. onSendUserReply
     * does nothing, so the spinner is cleared only in onReceiveDevReply.
     */
    private void sync() {
        conversation.sync(new SyncListener() {

            @Override
            public void onSendUserReply(List<Reply> replyList) {

            }

            @Override
            public void onReceiveDevReply(List<Reply> replyList) {
                refreshLayout.setRefreshing(false);
                mHandler.sendMessage(new Message());
                if (replyList != null && replyList.size() < 1) {
                }
            }
        });
        // This redraw runs right after the sync is requested, before any callback arrives.
        replyAdapter.notifyDataSetChanged();
    }

    /**
     * Every method reads conversation.getReplyList() afresh instead of keeping its own copy, so
     * the rows follow the conversation's current list.
     */
    class ReplyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return conversation.getReplyList().size();
        }

        @Override
        public Object getItem(int position) {
            return conversation.getReplyList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return typeCount;
        }

        /**
         * A reply whose type is "dev_reply" uses typeDev; every other type, null included, falls
         * into typeUser. This matches the layout chosen in getView, so a recycled row is reused
         * only for the same kind of reply.
         */
        @Override
        public int getItemViewType(int position) {

            Reply k = conversation.getReplyList().get(position);
            if ("dev_reply".equals(k.type)) {
                return typeDev;
            } else {
                return typeUser;
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            Reply reply = conversation.getReplyList().get(position);

            // A row is inflated only when no view can be recycled, and its layout depends on the
            // reply type. The ViewHolder stored in the tag saves repeating findViewById when the
            // view is reused.
            if (convertView == null) {
                //初始化
                if ("dev_reply".equals(reply.type)) {

                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.custom_fb_dev_reply, null);
                } else {
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.custom_fb_user_reply, null);
                }

                viewHolder = new ViewHolder();
                viewHolder.contentText = (TextView) convertView
                        .findViewById(R.id.fb_reply_content);
                viewHolder.progressBar = (ProgressBar) convertView
                        .findViewById(R.id.fb_reply_progressBar);
                viewHolder.failedIcon = (ImageView) convertView
                        .findViewById(R.id.fb_reply_state_failed);
                viewHolder.dateText = (TextView) convertView
                        .findViewById(R.id.fb_reply_date);
                viewHolder.photoView = (ImageView) convertView
                        .findViewById(R.id.photoMsg_imageView);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.contentText.setText(reply.content);

            // Send-state markers apply only to the user's own replies. "not_sent" shows the
            // failure icon, "sending" shows the progress bar, and any other status hides both.
            // Developer rows leave these views untouched.
            if (!"dev_reply".equals(reply.type)) {

                if ("not_sent".equals(reply.status)) {
                    viewHolder.failedIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.failedIcon.setVisibility(View.GONE);
                }

                if ("sending".equals(reply.status)) {

                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                } else {

                    viewHolder.progressBar.setVisibility(View.GONE);
                }

            }

            // The date is hidden first, because a recycled view may still show an earlier date. It
            // is shown only when the next reply was created more than 100000 ms later. For
            // example, created_at 1000000 with a next reply at 1150000 gives a gap of 150000, so
            // the date appears. The last row never shows a date.
            viewHolder.dateText.setVisibility(View.GONE);
            //如果两条消息时间间隔大于100秒，显示消息发送时间
            if (position + 1 < conversation.getReplyList().size()) {
                Reply another = conversation.getReplyList().get(position + 1);
                if ((another.created_at - reply.created_at) > 100000) {

                    Date date = new Date(reply.created_at);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    viewHolder.dateText.setText(sdf.format(date));
                    viewHolder.dateText.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }

        class ViewHolder {
            //文本
            TextView contentText;
            //进度条
            ProgressBar progressBar;
            //失败按钮
            ImageView failedIcon;
            TextView dateText;
            //图片
            ImageView photoView;
        }
    }
}
