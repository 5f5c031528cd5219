/*
 * Shows one item received through the extras: its avatar drawn as a square as wide as the screen,
 * a header with the number of people who have subscribed, and a button that either sends a follow
 * order or shows that the order is already placed. bindData reads chartItem, which only
 * getBundleExtras sets, so without that extra nothing is bound. A successful order changes
 * chartItem in place, and finish returns that same object as the result, so the calling screen
 * gets the new order flag and count. Tapping the clue text opens CustomActivity with the item.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.base.BaseActivity;
import com.tormetix.app.schoolbeautycome.bean.ChartListItemEntity;
import com.tormetix.app.schoolbeautycome.bean.NetBaseEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Keys both the incoming extra read in getBundleExtras and the result extra written in finish.
     */
    public static final String KEY_AUTHENTICATION = "authentication";
    public static final String KEY_AUTHENTICATION_CUSTOM = "authentication_custom";

    /**
     * Stays null when there are no extras or the key is absent; the subscribe button is only wired
     * when it is non-null.
     */
    private ChartListItemEntity chartItem;

    @InjectView(R.id.iv_img)
    ImageView image;
    @InjectView(R.id.tv_subscribe)
    TextView subscribe;
    @InjectView(R.id.tv_clue)
    TextView clue;

    @Override
    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        if (extras != null){
            // getParcelable returns null for a missing key, which leaves chartItem null.
            chartItem = extras.getParcelable(KEY_AUTHENTICATION);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_authentication;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected View getLoadingTargetView() {
        return ButterKnife.findById(this,R.id.sv_auth);
    }

    @Override
    protected void initViewsAndEvents() {
        setTitle(getString(R.string.authentication));

        // The clue text is wired even when chartItem is null, so the tap then hands a null item to
        // CustomActivity.
        clue.setOnClickListener(this);
        // Width follows the parent and height is set to the screen width, so on a full-width
        // parent the image is square, e.g. 1080 by 1080.
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , mScreenWidth);
        image.setLayoutParams(imgParams);
        bindData();
    }

    private void bindData() {
        if (chartItem != null){
            // The header count appears only when there is an item; an order count of 12 shows as
            // 已预约12人.
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setTextColor(getResources().getColor(R.color.xingtan_up));
            rightTv.setText("已预约" + chartItem.getOrder_num() + "人");
            Glide.with(mContext).load(chartItem.getAvatar()).crossFade().into(image);
            // Order 0 means not yet subscribed, and only then is the button wired; any other value
            // shows the done label with no listener, so a second order cannot be sent.
            if (chartItem.getOrder() == 0){
                subscribe.setText("预约关注");
                subscribe.setOnClickListener(this);
            }else {
                subscribe.setText("已预约");
            }
        }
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_subscribe:
                subscribe();
                break;
            case R.id.tv_clue:
                Bundle bundle = new Bundle();
                bundle.putParcelable(KEY_AUTHENTICATION_CUSTOM, chartItem);
                readyGo(CustomActivity.class, bundle);
                break;
        }
    }

    private void subscribe(){
        showLoading("加载中...", false);
        // Reached only through the listener set in bindData, so chartItem is non-null here.
        RetrofitService.getInstance().placeFollowOrder(chartItem.getId(), new Callback<NetBaseEntity>() {
            @Override
            public void success(NetBaseEntity netBaseEntity, Response response) {
                onSubscribeSuccess(netBaseEntity, response);
            }

            // Not a Callback method; success passes its arguments straight to it.
            public void onSubscribeSuccess(NetBaseEntity netBaseEntity, Response response) {
                hideLoading();
                // The count is bumped locally rather than reloaded, e.g. 12 becomes 13. Order is
                // set to 1 so finish reports the item as subscribed, and the button ignores taps
                // from now on, as bindData makes it for an item subscribed before.
                int num = chartItem.getOrder_num();
                num ++;
                chartItem.setOrder(1);
                chartItem.setOrder_num(num);
                subscribe.setText("已预约");
                subscribe.setOnClickListener(null);
                rightTv.setText("已预约" + num  + "人");
                showToast("预约成功");
            }

            @Override
            public void failure(RetrofitError error) {
                // Nothing else changes on failure, so the button keeps its listener and the user
                // can try again.
                hideLoading();
                showToast("预约失败");
            }
        });
    }

    @Override
    public void finish() {
        // The result is RESULT_OK on every close, including a back press with no order, and
        // carries chartItem, which may be null.
        Intent data = new Intent();
        data.putExtra(KEY_AUTHENTICATION,chartItem);
        setResult(RESULT_OK,data);
        super.finish();
    }
}
