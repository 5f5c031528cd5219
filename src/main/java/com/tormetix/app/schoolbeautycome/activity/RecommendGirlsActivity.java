/*
 * Shows a list of newly recommended users received through the intent extras. When the title bar's
 * right-hand text is tapped, it sends one follow request for every entry whose follow flag is set,
 * then closes. getBundleExtras must fill girlsList before initViewsAndEvents hands it to
 * RecommendNewGirlsAdapter. followSelectedGirls reads the follow flags from that same girlsList at
 * the moment of the tap. The other overrides pick the layout, turn on translucency, return root as
 * the loading target and leave the network and event hooks empty.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.InjectView;

import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.utils.TLog;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.adapter.RecommendNewGirlsAdapter;
import com.tormetix.app.schoolbeautycome.base.BaseActivity;
import com.tormetix.app.schoolbeautycome.bean.NetBaseEntity;
import com.tormetix.app.schoolbeautycome.bean.RecentlyGirls;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 新晋校花
 */
public class RecommendGirlsActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Filled by RecommendGirlsActivity$$ViewInjector, as is root below; root is also what
	 * getLoadingTargetView returns.
	 */
	@InjectView(R.id.activity_recommend_list_view)
	ListView listView;
	@InjectView(R.id.ll_recommend_root)
	LinearLayout root;

	@Override
	protected boolean isApplyKitKatTranslucency() {
		return true;
	}

    private ArrayList<RecentlyGirls> girlsList;
    /**
     * Key for the ParcelableArrayList of RecentlyGirls read in getBundleExtras.
     */
    public static final String EXTRA_RECOMMEND_DATAS = "recommend_datas";
	@Override
	protected void getBundleExtras(Bundle extras) {
        // With null extras, girlsList stays null and is passed to the adapter as null.
        if(extras!=null){
            girlsList = extras.getParcelableArrayList(EXTRA_RECOMMEND_DATAS);
        }
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_recommend_girls;
	}

	@Override
	protected boolean isApplyStatusBarTranslucency() {
		return true;
	}

	@Override
	protected void onEventComming(EventCenter eventCenter) {
	}

	@Override
	protected View getLoadingTargetView() {
		return root;
	}

	@Override
	protected boolean isBindEventBusHere() {
		return false;
	}

	@Override
	protected void initViewsAndEvents() {
        setTitle("新晋校花");
        // The right-hand title text serves as the done button; onClick recognises it by the id
        // ib_righttv.
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText("完成");
        rightTv.setOnClickListener(this);
        RecommendNewGirlsAdapter girlsAdapter = new RecommendNewGirlsAdapter(mContext,girlsList);
        listView.setAdapter(girlsAdapter);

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
        switch (v.getId()){
            // Only the done button is handled; clicks from any other view fall through and do
            // nothing.
            case R.id.ib_righttv:
                followSelectedGirls();
                break;
        }
    }

    /**
     * Follows every listed user whose follow flag is set, in one batchFollow request, then
     * finishes at once. The request is not awaited, so its toasts may show after the screen has
     * closed.
     */
    private void followSelectedGirls() {
        showLoading("加载中......",true);
        // ids of the followed users, joined with '-'
        StringBuffer stringBuffer = new StringBuffer();
        // Only users whose follow flag is true are appended. For example, flagged ids 3 and 7
        // build "3-7-", and the trailing dash is then cut off to give "3-7".
        for (RecentlyGirls girls : girlsList) {
            if(girls.getUser().getFollow())
            stringBuffer.append(girls.getUser().getId()+"-");
        }
        try {
            TLog.e("stringBuffer.length()", stringBuffer.length()+"");
            // An empty buffer means no one was flagged: no request is sent and no result is set,
            // but the screen still closes.
            if(stringBuffer.length()>0){
                stringBuffer.deleteCharAt(stringBuffer.length()-1);
                TLog.e("stringBuffer.....", stringBuffer.toString());
                // The callbacks run when the response arrives, so their toasts use mContext and
                // are guarded in case showing one throws.
                RetrofitService.getInstance().batchFollow(stringBuffer.toString(), new Callback<NetBaseEntity>(){
                    @Override
                    public void success(NetBaseEntity netBaseEntity, Response response) {
                        showFollowSuccess(netBaseEntity, response);
                    }
                    @Override
                    public void failure(RetrofitError error) {
                        try {
                            Toast.makeText(mContext,"关注失败",Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    private void showFollowSuccess(NetBaseEntity netBaseEntity, Response response) {
                        try {
                            Toast.makeText(mContext,"关注成功",Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // RESULT_OK, with no data, is set only when at least one id was sent; it does not reflect
        // whether the request succeeded.
        if(stringBuffer.length()>0){
            setResult(RESULT_OK,null);
        }
        finish();

    }

}
