/*
 * Shows the user's message summary: the latest comment, the latest like and a list of
 * notifications, all fetched in one request when the screen is set up. initViewsAndEvents wires
 * the listeners, creates the adapter and two badges, and starts loadMessages. The callback stores
 * the comment and like entities and fills the preview rows, badge counts or "no message"
 * placeholders. onClick opens the comment or like detail screen and sets a flag that onResume
 * reads to zero that badge on return. When the auditing extra is non-empty, both the toolbar back
 * button and the hardware back key route to HomeActivity.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.utils.CommonUtils;
import com.github.obsessive.library.utils.TLog;
import com.jauker.widget.BadgeView;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.adapter.MessageNotificationAdapter;
import com.tormetix.app.schoolbeautycome.base.BaseActivity;
import com.tormetix.app.schoolbeautycome.bean.MessageCommentEntity;
import com.tormetix.app.schoolbeautycome.bean.MessageCommentsEntity;
import com.tormetix.app.schoolbeautycome.bean.MessageEntity;
import com.tormetix.app.schoolbeautycome.bean.MessageInformEntity;
import com.tormetix.app.schoolbeautycome.bean.MessageStarEntity;
import com.tormetix.app.schoolbeautycome.bean.MessageStarsEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.utils.DateKit;
import com.tormetix.app.schoolbeautycome.widget.MyListview;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 消息界面.
 *
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.rl_system_message)
    RelativeLayout systemMessage;
    @InjectView(R.id.rl_comment)
    RelativeLayout comment;
    @InjectView(R.id.rl_praise)
    RelativeLayout praise;
    @InjectView(R.id.message_comment_content)
    TextView messageCommentTxt;
    @InjectView(R.id.message_comment_time)
    TextView messageCommentTime;
    @InjectView(R.id.message_comment)
    TextView messageCommentText;
    @InjectView(R.id.no_message_txt)
    TextView noMessageTxt;
    @InjectView(R.id.message_like_content)
    TextView messageLikeContent;
    @InjectView(R.id.message_like_time)
    TextView messageLikeTime;
    @InjectView(R.id.message_like)
    TextView messageLikeTxt;
    @InjectView(R.id.no_like_txt)
    TextView noMessageLike;
    @InjectView(R.id.message_notification_list)
    MyListview messageNotificationListView;
    @InjectView(R.id.message_comment_image)
    ImageView messageCommentImage;
    @InjectView(R.id.message_like_image)
    ImageView messageLikeImage;

    @InjectView(R.id.message_comment_re)
    RelativeLayout messageComment;
    @InjectView(R.id.message_like_re)
    RelativeLayout messageLike;
    @InjectView(R.id.message_comment_image_ll)
    LinearLayout commentLL;
    @InjectView(R.id.message_like_ll)
    LinearLayout likeLL;

    /**
     * These lists start empty in initViewsAndEvents and are replaced by the server's lists when
     * the load succeeds.
     */
    private List<MessageCommentEntity> messageCommentEntities;
    private List<MessageStarEntity> messageStarEntities;
    private List<MessageInformEntity> messageInformEntityList;

    private MessageNotificationAdapter notificationAdapter;
    /**
     * Stays null until the load succeeds, which is why onClick checks it before opening the
     * comments screen.
     */
    private MessageCommentsEntity messageComments;
    /**
     * Also null until loaded. The like row does not test it directly and relies on messageLikeTxt
     * being visible instead.
     */
    private MessageStarsEntity messageStars;
    /**
     * Set in onClick when a detail screen is opened, then consumed and cleared in onResume.
     */
    private boolean commentClicked;
    private boolean likeClicked;
    /**
     * Any non-empty value stored under this key switches the back handling to return to
     * HomeActivity.
     */
    public static final String AUDITING_KEY = "auditing";
    private String auditingState;

    /**
     * Both badges are created up front, but each is attached to its target layout only when its
     * list has entries.
     */
    private BadgeView commentBadge;
    private BadgeView likeBadge;


    @Override
    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        if (extras != null) {
            auditingState = extras.getString(AUDITING_KEY);
        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_message;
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
        systemMessage.setOnClickListener(this);
        comment.setOnClickListener(this);
        praise.setOnClickListener(this);
        setTitle(getResources().getString(R.string.message));
        messageCommentEntities = new ArrayList<>();
        messageStarEntities = new ArrayList<>();
        messageInformEntityList = new ArrayList<>();
        notificationAdapter = new MessageNotificationAdapter(this);
        messageNotificationListView.setAdapter(notificationAdapter);
        commentBadge = new BadgeView(this);
        likeBadge = new BadgeView(this);
        loadMessages();
        messageComment.setOnClickListener(this);
        messageLike.setOnClickListener(this);
        messageNotificationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MessageActivity.this, MessageNotificationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("message_notification", messageInformEntityList.get(position).getUrl());
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
        // leftBtn comes from the base activity. In the auditing state, HomeActivity is started
        // with CLEAR_TOP and NEW_TASK; this activity finishes either way.
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果是需要审核的状态, 返回键需要处理
                if (!CommonUtils.isEmpty(auditingState)) {
                    Intent intent = new Intent(mContext, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                }
                finish();
            }
        });
    }

    @Override
    protected void onNetworkConnected(NetUtils.NetType type) {

    }

    @Override
    protected void onNetworkDisConnected() {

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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_comment_re:
                // Like the like row below, the comment row opens only with the loaded comments.
                if (messageComments != null) {
                    // The flag is set only when the comments screen actually opens, so the comment
                    // badge is cleared only then.
                    commentClicked = true;
                    Intent intent = new Intent(this, MessageCommentsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("message_comment", messageComments);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.message_like_re:
                // This flag is set before the visibility check, so even the toast path zeros the
                // like badge at the next onResume.
                likeClicked = true;
                // messageLikeTxt is made visible in onMessagesLoaded when likes exist and gone
                // when there are none. That is the signal that messageStars holds data.
                if (messageLikeTxt.getVisibility() == View.VISIBLE) {
                    Intent intent1 = new Intent(this, MessageLikesActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putParcelable("message_like", messageStars);
                    intent1.putExtras(bundle1);
                    startActivity(intent1);
                } else {
                    showToast("您还没有收到赞");
                }
                break;
        }
    }

    /**
     * Sends one request. On failure, only a toast is shown and the views keep their layout state.
     */
    private void loadMessages() {
        RetrofitService.getInstance().getMessages(new Callback<MessageEntity>() {
            @Override
            public void success(MessageEntity messageEntity, Response response) {
                onMessagesLoaded(messageEntity, response);
            }

            @Override
            public void failure(RetrofitError error) {
                showToast(getString(R.string.verify_net_failure));
            }

            // A null entity is ignored. Otherwise entry 0 of each list supplies the preview: the
            // sender's name plus a fixed suffix, and its creation time.
            public void onMessagesLoaded(MessageEntity messageEntity, Response response) {
                if (messageEntity != null) {
                    messageComments = messageEntity.getMessageCommentsEntity();
                    Log.i("zl", "This is.." + messageComments.getNum());
                    messageStars = messageEntity.getMessageStarsEntity();
                    messageCommentEntities = messageComments.getMessageCommentEntityList();
                    messageStarEntities = messageStars.getMessageStarEntityList();
                    messageInformEntityList = messageEntity.getMessageInformEntityList();
                    Log.i("zl", String.valueOf(messageCommentEntities.size()));
                    if (messageCommentEntities.size() > 0) {
                        if (messageCommentText != null) {
                            messageCommentText.setVisibility(View.VISIBLE);
                        }
                        if (messageCommentTxt != null) {
                            messageCommentTxt.setText(messageCommentEntities.get(0).getMessageUserEntity().getName() + getResources().getString(R.string.message_comment));
                        }
                        TLog.i("zl", "This time is.." + messageCommentEntities.get(0).getCreated_time());
                        if (messageCommentTime != null) {
                            // The creation time goes through Long.valueOf before DateKit turns it
                            // into a friendly relative string.
                            messageCommentTime.setText(DateKit.formatFriendlyTimestamp(Long.valueOf(messageCommentEntities.get(0).getCreated_time())));
                        }
                        // The badge sits at the top-right of commentLL and shows the comment count
                        // the server reports, which can differ from the list size.
                        commentBadge.setTargetView(commentLL);
                        commentBadge.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
                        TLog.i("zl", "This is..." + messageComments.getNum());
                        commentBadge.setBadgeCount(Integer.valueOf(messageComments.getNum()));
                    } else {
                        // With no comments, the label, text and time are hidden and the "no
                        // message" text is shown.
                        messageCommentText.setVisibility(View.GONE);
                        messageCommentTxt.setVisibility(View.GONE);
                        messageCommentTime.setVisibility(View.GONE);
                        noMessageTxt.setVisibility(View.VISIBLE);

                    }
                    if (messageStars.getMessageStarEntityList().size() > 0) {
                        // If any of the three views is null, nothing in this branch runs,
                        // including the like badge.
                        if (messageLikeTxt != null && messageLikeContent != null && messageLikeTime != null) {
                            messageLikeTxt.setVisibility(View.VISIBLE);
                            messageLikeContent.setText(messageStarEntities.get(0).getMessageUserEntity().getName() + getResources().getString(R.string.message_like));

                            messageLikeTime.setText(DateKit.formatFriendlyTimestamp(Long.valueOf(messageStarEntities.get(0).getCreated_time())));

                            likeBadge.setTargetView(likeLL);
                            likeBadge.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
                            likeBadge.setBadgeCount(Integer.valueOf(messageStars.getNum()));
                        }
                    } else {
                        // With no likes, messageLikeTxt becomes gone, which later makes a like-row
                        // click show the toast.
                        messageLikeContent.setVisibility(View.GONE);
                        messageLikeTime.setVisibility(View.GONE);
                        messageLikeTxt.setVisibility(View.GONE);
                        noMessageLike.setVisibility(View.VISIBLE);
                    }
                    // An empty notification list is not handed to the adapter, so the adapter
                    // keeps whatever it had before.
                    if (messageInformEntityList.size() > 0) {
                        notificationAdapter.setMessageInformEntityList(messageInformEntityList);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        TLog.i("zl", "This is on resume..");
        if (commentClicked) {
            commentBadge.setBadgeCount(0);
            commentClicked = false;
        }
        if (likeClicked) {
            likeBadge.setBadgeCount(0);
            likeClicked = false;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果是需要审核的状态, 返回键需要处理
        if (!CommonUtils.isEmpty(auditingState) && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(mContext, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
