/*
 * Shows the likes passed in under the "message_like" extra in a list, and as soon as the list is
 * set up sends all their ids, joined by "-", to RetrofitService.clearMessages. initViewsAndEvents
 * dereferences messageStars, which only getBundleExtras sets, so the extra is required for setup
 * to succeed. The adapter and the row click handler read the same entity list, so a tapped
 * position maps straight to a like. Tapping a row opens DynamicDetailActivity with that like's
 * headline id and like id. The clear request's outcome is only logged.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.InjectView;

import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.utils.TLog;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.adapter.MessageLikeAdapter;
import com.tormetix.app.schoolbeautycome.base.BaseActivity;
import com.tormetix.app.schoolbeautycome.bean.MessageStarsEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.widget.MyListview;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 功能：我的赞
 */
public class MessageLikesActivity extends BaseActivity {


    private MessageLikeAdapter adapter;
    /**
     * Set from the "message_like" extra and read by initViewsAndEvents, the click handler and
     * clearLikes, so it has to be present before the views are set up.
     */
    private MessageStarsEntity messageStars;
    /**
     * Holds the last joined id string; buildMessageIds overwrites it only when the list is
     * non-empty.
     */
    private String messageIds;
    @InjectView(R.id.message_like_list)
    MyListview messageLikeList;



    @Override
    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        if (extras != null){
            messageStars = extras.getParcelable("message_like");
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_message_like;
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
        setTitle(getResources().getString(R.string.praise));
        adapter = new MessageLikeAdapter(this);
        messageLikeList.setAdapter(adapter);
        // The adapter and the click handler read the same entity list, so a row's position is its
        // index in that list.
        adapter.setMessageStarEntityList(messageStars.getMessageStarEntityList());
        // The clear request goes out as soon as the list is shown, whether or not any row is
        // tapped.
        clearLikes();
        messageLikeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MessageLikesActivity.this, DynamicDetailActivity.class);
                Bundle bundle = new Bundle();
                // The headline id comes from the like's nested headline entity, while msg_id is
                // the like's own id.
                bundle.putString("headline_id", messageStars.getMessageStarEntityList().get(position).getMessageHeadLineEntity().getId());
                bundle.putString("msg_id", messageStars.getMessageStarEntityList().get(position).getId());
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

    // 把所有赞的 id 用 "-" 连接起来
    private String buildMessageIds(MessageStarsEntity stars){
        // With an empty list the loop is skipped and the method returns whatever messageIds
        // already held, which is null on the first call.
        if (stars.getMessageStarEntityList().size() > 0){
            messageIds = stars.getMessageStarEntityList().get(0).getId();
            for (int i = 1; i < stars.getMessageStarEntityList().size(); i++){
                // Example: ids "a", "b", "c" give "a", then "a-b", then "a-b-c".
                messageIds = messageIds + "-"+stars.getMessageStarEntityList().get(i).getId();
            }
        }
        return messageIds;
    }

    public void clearLikes(){
        RetrofitService retrofitService = RetrofitService.getInstance();
        // The result is only logged under tag "zl"; a failure is neither retried nor shown to the
        // user.
        retrofitService.clearMessages(buildMessageIds(messageStars),new Callback<String>(){

            @Override
            public void success(String s, Response response) {
                TLog.i("zl","This is clear success");
            }

            @Override
            public void failure(RetrofitError error) {
                TLog.i("zl","This is clear failure"+error);
            }
        });
    }
}
