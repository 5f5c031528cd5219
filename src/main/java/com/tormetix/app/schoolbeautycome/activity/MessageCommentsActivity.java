/*
 * Shows the comments received by the user, which arrive as a parcelable from MessageActivity, and
 * tells the server to clear them as soon as the screen is built. initViewsAndEvents hands the
 * comment list to the adapter, then calls clearComments. That method sends the comment ids joined
 * with dashes and only logs the result. Tapping a row opens DynamicDetailActivity with the
 * headline id and message id of that comment.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import butterknife.InjectView;

import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.utils.TLog;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.adapter.MessageCommentAdapter;
import com.tormetix.app.schoolbeautycome.base.BaseActivity;
import com.tormetix.app.schoolbeautycome.bean.MessageCommentsEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.widget.MyListview;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 评论消息界面.
 *
 */
public class MessageCommentsActivity extends BaseActivity {

    @InjectView(R.id.message_comment_list)
    MyListview messageCommentList;
    @InjectView(R.id.message_comment_sv)
    ScrollView scrollView;

    private MessageCommentAdapter commentAdapter;
    /**
     * Read from extras, and dereferenced without a check in initViewsAndEvents, so the starting
     * intent must carry it. MessageActivity opens this screen only after a successful load.
     */
    private MessageCommentsEntity messageComments;

    private Bundle extrasBundle;
    /**
     * Starts null and is overwritten only when the list has entries, so an empty list leaves it
     * null or at its previous value.
     */
    private String commentIds;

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
            messageComments = extras.getParcelable("message_comment");
        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_message_comment;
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
        setTitle(getResources().getString(R.string.comment));

        // Scrolls the container to y = 20 pixels.
        scrollView.smoothScrollTo(0, 20);

        commentAdapter = new MessageCommentAdapter(this);
        messageCommentList.setAdapter(commentAdapter);
        commentAdapter.setMessageCommentEntityList(messageComments.getMessageCommentEntityList());
        // The clear request goes out immediately on display, whether or not the user taps
        // anything. The next line rebuilds the same joined string only for logging.
        clearComments();
        TLog.i("zl", "This pinjie ids is.." + joinCommentIds(messageComments));
        messageCommentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MessageCommentsActivity.this, DynamicDetailActivity.class);
                Bundle bundle = new Bundle();
                // The position indexes the same list given to the adapter, so rows and entities
                // line up.
                bundle.putString("headline_id", messageComments.getMessageCommentEntityList().get(position).getMessageHeadLineEntity().getId());
                bundle.putString("msg_id", messageComments.getMessageCommentEntityList().get(position).getId());
                intent.putExtras(bundle);
                startActivity(intent);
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

    /**
     * Starts from the first id and appends "-" plus each following id; for example, ids "a", "b",
     * "c" give "a-b-c". With an empty list, the loop is skipped and the current field value is
     * returned.
     */
    private String joinCommentIds(MessageCommentsEntity messageComments) {
        if (messageComments.getMessageCommentEntityList().size() > 0) {
            commentIds = messageComments.getMessageCommentEntityList().get(0).getId();
            for (int i = 1; i < messageComments.getMessageCommentEntityList().size(); i++) {
                commentIds = commentIds + "-" + messageComments.getMessageCommentEntityList().get(i).getId();
            }
        }
        return commentIds;
    }
    public void clearComments() {
        // The response body is only logged. A failed clear is logged and leaves the screen
        // unchanged.
        RetrofitService.getInstance().clearMessages(joinCommentIds(messageComments), new Callback<String>() {
            @Override
            public void success(String object, Response response) {
                onClearSuccess(object, response);
            }

            @Override
            public void failure(RetrofitError error) {
                TLog.i("zl", "This is clear failure" + error);
            }

            public void onClearSuccess(String object, Response response) {
                TLog.i("zl", "This is clear success");
            }
        });
    }

}
