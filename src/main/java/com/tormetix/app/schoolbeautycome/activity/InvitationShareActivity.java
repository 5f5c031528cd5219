/*
 * Shows the user's invite code and lets them share an invitation. If an entity arrives under
 * "invitation", a line shows its quota as the number of people to invite; otherwise that line is
 * hidden. The share title, text and URL are fetched through RetrofitService, and a tap on the
 * error view retries after a missing network or a failure. The share button passes whatever was
 * fetched to setShare from ShareAbstractActivity.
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

public class InvitationShareActivity extends ShareAbstractActivity implements View.OnClickListener {

    private ChartListItemEntity invitationEntity;

    @InjectView(R.id.tv_need_invitation)
    TextView needInvitation;

    @InjectView(R.id.tv_invitation)
    TextView invitation;

    @InjectView(R.id.tv_share)
    TextView share;
    /**
     * Set only by a successful loadShareInfo; until then they stay null, and a share tap passes
     * nulls to setShare.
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
        if (null != extras) {
            invitationEntity = extras.getParcelable("invitation");
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_invitationshare;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected View getLoadingTargetView() {
        // The base class shows its loading, error and network-error views over share_root.
        return ButterKnife.findById(this, R.id.share_root);
    }

    @Override
    protected void initViewsAndEvents() {
        mToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));

        leftBtn.setImageResource(R.drawable.ranking_share_back);

        share.setOnClickListener(this);

        if (null != invitationEntity) {
            needInvitation.setText("需邀请  " + invitationEntity.getQuota() + "  人来为你解锁");
        } else {
            needInvitation.setVisibility(View.GONE);
        }

        // With no connection no request is made; the load starts only when the network-error view
        // is tapped.
        if (NetUtils.isNetworkConnected(mContext)) {
            loadShareInfo();
        } else {
            toggleNetworkError(true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadShareInfo();
                }
            });
        }
    }

    @Override
    public void showError(String errorMsg) {
        toggleShowError(true, errorMsg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadShareInfo();
            }
        });
    }

    /**
     * Shows the loading view, then on success fills the invite code and the share fields. On
     * failure it shows the error view with the error message, and tapping that view calls this
     * method again.
     */
    private void loadShareInfo() {
        showLoading(getResources().getString(R.string.common_loading_message), true);
        RetrofitService.getInstance().getShareInfo(new Callback<ShareInfoEntity>() {
            @Override
            public void success(ShareInfoEntity shareInfoEntity, Response response) {
                hideLoading();
                // A null body only hides the loading view and keeps any values from an earlier
                // load.
                if (null != shareInfoEntity) {
                    invitation.setText(shareInfoEntity.getInvite_code());
                    title = shareInfoEntity.getTitle();
                    content = shareInfoEntity.getContent();
                    url = shareInfoEntity.getUrl();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideLoading();
                showError(error.getMessage());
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

            case R.id.tv_share:
                setShare(content, title, null, url, "");
                break;
        }
    }
}
