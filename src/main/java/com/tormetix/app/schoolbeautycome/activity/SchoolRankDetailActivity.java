/*
 * Shows one school's logo and name above a paged grid of its girls, fetched by the school name
 * passed in the launching Bundle under "school_name". initViewsAndEvents builds the list and
 * adapter first, then requests page 1; each later page is requested when the list reports that it
 * needs more. Every reply goes through showUniversity and updateGirlsList, which replace or extend
 * the adapter's data and decide whether paging may continue. The pageIndex field is the shared
 * paging state: the load-more listener raises it, and a failed request lowers it again.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.github.obsessive.library.adapter.ListViewDataAdapter;
import com.github.obsessive.library.adapter.MultiItemRowListAdapter;
import com.github.obsessive.library.adapter.ViewHolderBase;
import com.github.obsessive.library.adapter.ViewHolderCreator;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.utils.DensityUtils;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.base.BaseActivity;
import com.tormetix.app.schoolbeautycome.bean.ResponseUnivGirlsListEntity;
import com.tormetix.app.schoolbeautycome.bean.UnivGirlsEntity;
import com.tormetix.app.schoolbeautycome.bean.UniversityEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.widget.LoadMoreListView;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SchoolRankDetailActivity extends BaseActivity {
    /**
     * Stays null when the activity is started without extras, and that null is then sent as the
     * search keyword.
     */
    private String schoolName;

    /**
     * Last requested page, counted from 1.
     */
    private int pageIndex = 1;

    @InjectView(R.id.iv_universikty_icon)
    ImageView universityIcon;
    @InjectView(R.id.tv_untiersity_name)
    TextView universityName;
    @InjectView(R.id.fragment_university_girls)
    LoadMoreListView universityGirlsList;

    /**
     * Side length in pixels of each square icon frame; initGirlsList sets it before any row view
     * is created.
     */
    private int width;

    private ListViewDataAdapter<UnivGirlsEntity> girlsAdapter;

    @Override
    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        if (extras != null) {
            this.schoolName = extras.getString("school_name");
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_search_university;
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
        mToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));

        // The adapter and the load-more listener must exist before the first reply arrives, so the
        // list is built before page 1 is requested.
        initGirlsList();
        loadUniversityGirls(schoolName, 1);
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

    /**
     * Asks for 40 items per page. That 40 must match the threshold in updateGirlsList, or paging
     * stops early or never ends. Page 1 is passed as load type 266, so it replaces the list; a
     * later page is passed as 276 and appended.
     */
    private void loadUniversityGirls(String universityKeyword, int pageIndex) {
        // The pageIndex parameter shadows the field. The callbacks read the page this request was
        // for, and only failure writes the field, through SchoolRankDetailActivity.this.
        RetrofitService.getInstance().searchUnivGirls(universityKeyword, pageIndex, 40, new Callback<ResponseUnivGirlsListEntity>() {
            @Override
            public void success(ResponseUnivGirlsListEntity entity, Response response) {
                // A reply that arrives after the activity has started finishing is dropped, so no
                // view is updated.
                if (isFinishing()) return;
                List<UnivGirlsEntity> girls = entity.getResult();

                showUniversity(entity.getSchool());
                updateGirlsList(pageIndex == 1 ? 266 : 276, girls);
            }

            @Override
            public void failure(RetrofitError error) {
                // Rolls the field back to the page before the failed one. For example, a failed
                // page 3 leaves pageIndex at 2, so the next load-more asks for page 3 again; a
                // failed page 1 has nothing to roll back.
                if (pageIndex > 1) {
                    SchoolRankDetailActivity.this.pageIndex = pageIndex - 1;
                }
                // Ends the list's loading state so that another load-more can fire.
                if (universityGirlsList != null) {
                    universityGirlsList.onLoadMoreComplete();
                }
            }
        });
    }

    private void initGirlsList() {
        // Splits the screen width, less 100dp, into four equal squares. On a 1080px screen where
        // 100dp is 300px, each frame is (1080 - 300) / 4 = 195px.
        width = (mScreenWidth - DensityUtils.dip2px(mContext, 100)) / 4;
        girlsAdapter = new ListViewDataAdapter<>(new ViewHolderCreator<UnivGirlsEntity>() {
            @Override
            public ViewHolderBase<UnivGirlsEntity> createViewHolder(int viewType) {
                return new ViewHolderBase<UnivGirlsEntity>() {
                    LinearLayout itemRoot;
                    FrameLayout iconFrame;
                    ImageView girlIcon;
                    TextView girlName;

                    @Override
                    public void showData(int position, UnivGirlsEntity itemData) {
                        bindGirl(position, itemData);
                    }

                    @Override
                    public View createView(LayoutInflater layoutInflater) {
                        View convertView = layoutInflater.inflate(R.layout.search_university_item, null);
                        itemRoot = ButterKnife.findById(convertView, R.id.ll_university_girl_item_root);
                        iconFrame = ButterKnife.findById(convertView, R.id.fl_university_girl_icon);
                        girlIcon = ButterKnife.findById(convertView, R.id.iv_university_girl_icon);
                        girlName = ButterKnife.findById(convertView, R.id.tv_university_girl_name);

                        // Forces the frame of every inflated row to a square of the computed size.
                        iconFrame.getLayoutParams().height = SchoolRankDetailActivity.this.width;
                        iconFrame.getLayoutParams().width = SchoolRankDetailActivity.this.width;

                        return convertView;
                    }

                    public void bindGirl(int position, final UnivGirlsEntity girl) {
                        // A null item skips binding, so the holder's views keep whatever they
                        // showed before.
                        if (girl != null) {
                            Glide.with(mContext)
                                    .load(girl.getAvatar())
                                    .crossFade()
                                    .into(girlIcon);
                            girlName.setText(girl.getName());
                            itemRoot.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Bundle bundle = new Bundle();
                                    // PersonalActivity receives the id as a string under "id", the
                                    // same key SearchActivity uses.
                                    bundle.putString("id", String.valueOf(girl.getId()));
                                    readyGo(PersonalActivity.class, bundle);
                                }
                            });
                        }
                    }
                };
            }
        });

        // The grid is shown through this wrapper, which is given girlsAdapter and the same 4 used
        // in width. updateGirlsList changes only girlsAdapter's data and then notifies it.
        MultiItemRowListAdapter multiItemAdapter = new MultiItemRowListAdapter(mContext, girlsAdapter, 4, 0);
        universityGirlsList.setAdapter(multiItemAdapter);

        universityGirlsList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Pre-increments so the field already holds the page being requested; after page
                // 1, the first load-more asks for page 2.
                loadUniversityGirls(schoolName, ++pageIndex);
            }

        });
    }

    /**
     * A null school leaves the header as it was.
     */
    public void showUniversity(UniversityEntity university) {
        if (university != null) {
            Glide.with(mContext)
                    .load(university.getLogo())
                    .crossFade()
                    .into(universityIcon);

            universityName.setText(university.getName());
        }
    }

    /**
     * Ends the loading state first and then applies the data. A null list changes nothing in the
     * adapter and turns paging off, and the adapter is built here if it is still missing.
     */
    public void updateGirlsList(int loadType, List<UnivGirlsEntity> girls) {
        if (universityGirlsList != null) {
            universityGirlsList.onLoadMoreComplete();
        }
        if (girls != null) {
            if (girlsAdapter == null) {
                initGirlsList();
            }
            if (266 == loadType) { //clear
                girlsAdapter.getDataList().clear();
            }
            girlsAdapter.getDataList().addAll(girls);
            girlsAdapter.notifyDataSetChanged();
        }
        // A full page of 40 means more may follow. A shorter one, say 25 items, is taken as the
        // last page, and load-more stops.
        if (girls != null && girls.size() >= 40) {
            universityGirlsList.setCanLoadMore(true);
        } else {
            universityGirlsList.setCanLoadMore(false);
        }
    }
}
