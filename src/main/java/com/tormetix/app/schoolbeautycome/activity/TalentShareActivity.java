/*
 * Shows the user's invitation code and shares an invite through the inherited setShare. On start
 * it checks connectivity: when offline it shows a network-error view whose retry loads the share
 * info, and when online it loads at once. A successful load fills the invitation text and stores
 * title, content and URL for the share button. A failed load shows an error whose retry loads
 * again.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.bean.ChartListItemEntity;
import com.tormetix.app.schoolbeautycome.bean.ShareInfoEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TalentShareActivity extends ShareAbstractActivity implements View.OnClickListener {

    @InjectView(R.id.talent_invitation_txt)
    TextView invitation;
    @InjectView(R.id.talent_share_btn)
    TextView share;

    /**
     * Read from the "invitation" extra only when extras exist; it stays null otherwise.
     */
    private ChartListItemEntity invitationItem;
    /**
     * Filled only by a successful load; null until then.
     */
    private String content;
    private String title;
    private String url;


    @Override
    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        if (extras != null) {
            invitationItem = extras.getParcelable("invitation");
        }

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_talentshare;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected View getLoadingTargetView() {
        // Hands the base class the share_root view as the target for loading and error states.
        return ButterKnife.findById(this, R.id.share_root);
    }

    @Override
    protected void initViewsAndEvents() {
        mToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        leftBtn.setImageResource(R.drawable.ranking_share_back);
        share.setOnClickListener(this);
        if (!NetUtils.isNetworkConnected(mContext)) {
            // The retry on the offline view calls loadShareInfo without checking the network
            // again; if that fails, showError takes over.
            toggleNetworkError(true, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadShareInfo();
                }
            });
        } else {
            loadShareInfo();
        }
    }

    @Override
    public void showError(String msg) {
        // Each retry starts a new request, and loadShareInfo shows the loading view again.
        toggleShowError(true, msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadShareInfo();
            }
        });
    }

    private void loadShareInfo() {
        // Both callbacks hide this loading view before doing anything else.
        showLoading(getResources().getString(R.string.common_loading_message), true);
        RetrofitService.getInstance().getShareInfo(new Callback<ShareInfoEntity>() {
            @Override
            public void success(ShareInfoEntity shareInfoEntity, Response response) {
                handleShareInfo(shareInfoEntity, response);
            }

            @Override
            public void failure(RetrofitError error) {
                hideLoading();
                showError(error.getMessage());
            }

            public void handleShareInfo(ShareInfoEntity shareInfoEntity, Response response) {
                hideLoading();
                // A null body leaves the earlier text and share fields as they were.
                if (shareInfoEntity != null) {
                    invitation.setText(shareInfoEntity.getInvite_code());
                    title = shareInfoEntity.getTitle();
                    content = shareInfoEntity.getContent();
                    url = shareInfoEntity.getUrl();
                }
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.talent_share_btn:
                // Passes the fields as they stand, so a tap before a successful load sends null
                // content, title and url; the third argument is null and the last is empty.
                setShare(content, title, null, url, "");
                break;
            default:
                break;
        }
    }
}
