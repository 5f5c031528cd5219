/*
 * Shows recommended profiles as a nearby block followed by a hot block, marks them all as followed
 * locally, and sends their ids in one batch request. Setup hides the toolbar and calls
 * loadRecommendData. Its success callback merges nearby then hot entries into recommendList and
 * builds the hyphen-joined ids into the joinedIds field through buildJoinedIds. It then calls
 * loadRecommendDetails, which reads that field, and wraps the list adapter in a sectioned adapter
 * with headers at position 0 and at the nearby count. The batch reply refreshes both adapters, and
 * tapping the completion text closes the screen and sets HomeActivity.isFirst.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.utils.TLog;
import com.github.obsessive.library.widgets.astickyheader.SimpleSectionedListAdapter;
import com.github.obsessive.library.widgets.astickyheader.ui.PinnedSectionListView;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.adapter.HotLocationRecommendAdapter;
import com.tormetix.app.schoolbeautycome.base.BaseActivity;
import com.tormetix.app.schoolbeautycome.bean.NetBaseEntity;
import com.tormetix.app.schoolbeautycome.bean.RecommendHotAndLocationEntity;
import com.tormetix.app.schoolbeautycome.bean.RecommendHotEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RecommendXiaoHuaActivity extends BaseActivity {

    @InjectView(R.id.recommend_top)
    PinnedSectionListView topList;

    @InjectView(R.id.recommend_complete)
    TextView textView;

    private HotLocationRecommendAdapter hotLocationAdapter;

    private SimpleSectionedListAdapter sectionedAdapter;

    private ArrayList<SimpleSectionedListAdapter.Section> sections = new ArrayList<>();

    /**
     * Header titles, matched by index to the section start positions built in loadRecommendData:
     * the first heads the nearby block at position 0, the second the hot block that begins after
     * it.
     */
    private String[] sectionTitles = {"附近校花", "热门校花"};
    private int nearbyCount;
    /**
     * Written by buildJoinedIds and read by loadRecommendDetails, so the ids must be built before
     * the batch request is sent. It keeps its old value, null on first use, when the merged list
     * is empty.
     */
    private String joinedIds;

    public static boolean recommendFlag = false;

    public static int recommendCount;

    private List<RecommendHotEntity> recommendList;

    /**
     * Id of the first hot and first nearby entry, handed to the list adapter; each stays null when
     * its group is missing or empty.
     */
    private String hotFirstId;
    private String nearbyFirstId;

    private float positionX = 0;
    private float positionY = 0;
    private boolean pinnedFlag = false;

    @Override
    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_recommend;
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
        mToolbar.setVisibility(View.GONE);
        loadRecommendData();
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                HomeActivity.isFirst = true;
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

    public void loadRecommendData() {
        RetrofitService.getInstance().getRecommendHotAndLocation(new Callback<RecommendHotAndLocationEntity>() {

            @Override
            public void success(RecommendHotAndLocationEntity hotAndLocationEntity, Response response) {
                if (hotAndLocationEntity.getHot() != null && hotAndLocationEntity.getHot().size() > 0) {
                    hotFirstId = hotAndLocationEntity.getHot().get(0).getId();
                }
                if (hotAndLocationEntity.getNearby() != null && hotAndLocationEntity.getNearby().size() > 0) {
                    nearbyFirstId = hotAndLocationEntity.getNearby().get(0).getId();
                }
                TLog.i("zl", "This is success staus");
                // Example: 3 nearby and 2 hot entries give section starts {0, 3} and a five-item
                // list with nearby at 0 to 2 and hot at 3 to 4; with no nearby entries both
                // sections start at 0.
                nearbyCount = hotAndLocationEntity.getNearby() == null ? 0 : hotAndLocationEntity.getNearby().size();
                Integer[] pinjieLocation = new Integer[]{0, nearbyCount};

                recommendList = new ArrayList<>();
                if (hotAndLocationEntity.getNearby() != null) {
                    recommendList.addAll(hotAndLocationEntity.getNearby());
                }
                if (hotAndLocationEntity.getHot() != null) {
                    recommendList.addAll(hotAndLocationEntity.getHot());
                }
                recommendCount = recommendList.size();
                // Marks every entry followed and also stores the joined ids in the field, which
                // loadRecommendDetails reads a few lines below.
                String joinedIds = buildJoinedIds(recommendList);
                TLog.i("zl", "This pinjie ids is.." + joinedIds);

                loadRecommendDetails();
                // Both adapters are assigned only after the batch request is sent, and that
                // request's success callback calls notify on both, so they must be set by the time
                // its reply is handled.
                hotLocationAdapter = new HotLocationRecommendAdapter(RecommendXiaoHuaActivity.this, recommendList, textView, hotFirstId, nearbyFirstId);
                for (int i = 0; i < pinjieLocation.length; i++) {
                    sections.add(new SimpleSectionedListAdapter.Section(pinjieLocation[i], sectionTitles[i]));
                }
                sectionedAdapter = new SimpleSectionedListAdapter(RecommendXiaoHuaActivity.this, hotLocationAdapter, R.layout.list_item_recommend_header, R.id.header);
                sectionedAdapter.setSections(sections.toArray(new SimpleSectionedListAdapter.Section[0]));
                topList.setAdapter(sectionedAdapter);
            }

            @Override
            public void failure(RetrofitError error) {
                TLog.i("zl", "This error is..." + error);
                TLog.i("zl", "This is error staus");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the one launchForResult uses, so only results of launches made through
        // it turn rightText blue.
        if (resultCode == RESULT_OK && requestCode == 1) {
            rightText.setTextColor(getResources().getColor(R.color.blue));
        }
    }

    public void launchForResult(Intent intent) {
        startActivityForResult(intent, 1);
    }

    /**
     * Joins ids with hyphens, e.g. ids a, b, c give "a-b-c", and sets each entry's follow flag to
     * "1". The loop writes through the field of the same name as the parameter, so both must be
     * the same list, as in the call from loadRecommendData. An empty list leaves joinedIds
     * unchanged.
     */
    private String buildJoinedIds(List<RecommendHotEntity> recommendList) {

        if (recommendList.size() > 0) {
            joinedIds = recommendList.get(0).getId();
            //推荐的校花默认设置为已关注
            this.recommendList.get(0).setFollow("1");
            for (int index = 1; index < recommendList.size(); index++) {
                joinedIds += "-" + recommendList.get(index).getId();
                this.recommendList.get(index).setFollow("1");
            }
        }

        return joinedIds;
    }

    /**
     * Sends the ids held in the joinedIds field in one batchFollow request; success redraws both
     * adapters, failure only logs.
     */
    public void loadRecommendDetails() {
        RetrofitService.getInstance().batchFollow(joinedIds, new Callback<NetBaseEntity>() {

            @Override
            public void success(NetBaseEntity netBaseEntity, Response response) {
                hotLocationAdapter.notifyDataSetChanged();
                sectionedAdapter.notifyDataSetChanged();
                TLog.i("zl", "This is ids is..." + response);
            }

            @Override
            public void failure(RetrofitError error) {
                TLog.i("zl", "This is ids is..." + error);
            }
        });
    }
}
