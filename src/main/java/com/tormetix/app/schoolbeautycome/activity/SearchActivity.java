/*
 * Runs the search screen: typing fetches name suggestions into a list, and choosing one or
 * pressing the keyboard's search key starts a search through SearchUnivGirlsPresenter. Results
 * come back through refreshListData and addMoreListData. These pick a page of a view pager that
 * cannot be swiped and hand the data to the gallery fragment at page 1 or the university fragment
 * at page 2. pagerAdapter is set only in initializeViews, so those methods need it to have run
 * with a non-empty fragment list. keyword and pageIndex are shared by searchFor and loadNextPage,
 * and currentTabIndex decides where a next page goes.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.base.BaseLazyFragment;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.utils.CommonUtils;
import com.github.obsessive.library.widgets.XViewPager;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.adapter.VPFragmentAdapter;
import com.tormetix.app.schoolbeautycome.base.BaseActivity;
import com.tormetix.app.schoolbeautycome.bean.MatchesEntity;
import com.tormetix.app.schoolbeautycome.bean.ResponseUnivGirlsListEntity;
import com.tormetix.app.schoolbeautycome.bean.UnivGirlsEntity;
import com.tormetix.app.schoolbeautycome.fragment.SearchGalleryFragment;
import com.tormetix.app.schoolbeautycome.fragment.SearchUniverityFragment;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.presenter.SearchUnivGirlsPresenter;
import com.tormetix.app.schoolbeautycome.presenter.impl.SearchPresenterImpl;
import com.tormetix.app.schoolbeautycome.presenter.impl.SearchUnivGirlsPresenterImpl;
import com.tormetix.app.schoolbeautycome.view.PersonalView;
import com.tormetix.app.schoolbeautycome.view.SearchGirlsListView;
import com.tormetix.app.schoolbeautycome.widget.SearchAutoCompleteTextView.SearchAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, PersonalView, SearchGirlsListView, SearchAutoCompleteTextView.OnTextChanged {

    /**
     * Same key that SchoolRankDetailActivity reads its school name from.
     */
    public static final String SCHOOL_NAME_KEY = "school_name";

    @InjectView(R.id.tv_cancle)
    TextView cancle;
    @InjectView(R.id.et_search)
    SearchAutoCompleteTextView search;
    @InjectView(R.id.vp_search)
    XViewPager mViewPager;
    @InjectView(R.id.lv_search)
    ListView searchResult;

    /**
     * Backing list of suggestionAdapter; the adapter's clear and addAll change this list.
     */
    private List<String> suggestions = new ArrayList<>();
    private ArrayAdapter<String> suggestionAdapter;

    private SearchUnivGirlsPresenter girlsPresenter;
    private VPFragmentAdapter pagerAdapter;
    private int pageIndex = 1;

    /**
     * Index of the selected pager page, kept current by onPageSelected. It starts at 0, and
     * addMoreListData ignores that value.
     */
    private int currentTabIndex;
    private int lastTabIndex = 1;
    private int pendingTabIndex = 1;

    private String keyword;

    @Override
    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_search;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected View getLoadingTargetView() {
        return mViewPager;
    }

    @Override
    protected void initViewsAndEvents() {
        mToolbar.setVisibility(View.GONE);

        cancle.setOnClickListener(this);
        search.setOnTextChanged(this);
        search.setOnEditorActionListener(this);

        suggestionAdapter = new ArrayAdapter<>(mContext, R.layout.match_item, suggestions);
        searchResult.setAdapter(suggestionAdapter);
        searchResult.setOnItemClickListener(this);

        // The activity is the view for both presenters. The search presenter is created only to be
        // initialized here and is not kept.
        girlsPresenter = new SearchUnivGirlsPresenterImpl(mContext, this);
        SearchPresenterImpl searchPresenter = new SearchPresenterImpl(mContext, this);
        searchPresenter.initialized();

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentTabIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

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
    public void textChanged(String text) {
        // Each non-empty change sends its own request, so whichever reply arrives last fills the
        // list. An empty box clears the suggestions at once.
        if (CommonUtils.isEmpty(text)) {
            clearSuggestions();
        } else {
            RetrofitService.getInstance().getMatches(text, new Callback<MatchesEntity>() {
                @Override
                public void success(MatchesEntity matchesEntity, Response response) {
                    showSuggestions(matchesEntity.getNames());
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        }
    }

    public void showSuggestions(List<String> list) {
        // A null list keeps the current suggestions, while an empty one clears them.
        if (list != null) {
            suggestionAdapter.clear();
            if (list.size() > 0) {
                suggestionAdapter.addAll(list);
            }
            suggestionAdapter.notifyDataSetChanged();
        }
    }

    public void clearSuggestions() {
        suggestionAdapter.clear();
        suggestionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The chosen suggestion's text becomes the search keyword.
        searchFor(adapterView.getAdapter().getItem(position).toString());
        hideInputMethod();
        suggestionAdapter.clear();
        suggestionAdapter.notifyDataSetChanged();
    }

    @Override
    public void initializeViews(List<BaseLazyFragment> fragments) {
        if (fragments != null && !fragments.isEmpty()) {

            // Swiping is off, so pages change only through the setCurrentItem calls in this class.
            mViewPager.setEnableScroll(false);
            // A limit equal to the page count keeps every page's fragment attached, so results can
            // be handed to pages that are not on screen.
            mViewPager.setOffscreenPageLimit(fragments.size());
            pagerAdapter = new VPFragmentAdapter(getSupportFragmentManager(), fragments);
            mViewPager.setAdapter(pagerAdapter);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
        // Only IME_ACTION_SEARCH starts a search, yet true is returned for every action, so no
        // editor action reaches default handling.
        switch (action) {
            case EditorInfo.IME_ACTION_SEARCH:
                hideInputMethod();
                suggestionAdapter.clear();
                suggestionAdapter.notifyDataSetChanged();
                searchFor(textView.getText().toString());
                break;
        }
        return true;
    }

    private void searchFor(final String keyWords) {
        keyword = keyWords;
        // A new keyword always starts again from page 1 with load type 266.
        pageIndex = 1;
        hideInputMethod();
        if (NetUtils.isNetworkConnected(mContext)) {
            girlsPresenter.loadListData(TAG_LOG, 266, keyWords, pageIndex, false);
        } else {
            // When offline, the error view's retry sends the same keyword with pageIndex as it is
            // at click time.
            toggleNetworkError(true, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    girlsPresenter.loadListData(TAG_LOG, 266, keyWords, pageIndex, false);
                }
            });
        }
    }

    /**
     * Reuses the keyword from the last searchFor, so a search must have run first. pageIndex is
     * raised before the request is sent with load type 276.
     */
    public void loadNextPage() {
        pageIndex = pageIndex + 1;
        girlsPresenter.loadListData(TAG_LOG, 276, keyword, pageIndex, true);
    }

    @Override
    public void refreshListData(ResponseUnivGirlsListEntity entity) {
        if (mViewPager == null) {
            return;
        }
        pageIndex = 1;
        List<UnivGirlsEntity> girls = entity.getResult();
        // A reply without a school goes to page 1 with a result count; one with a school goes to
        // page 2 with the school header. A null girls list still switches the page but leaves its
        // content unchanged.
        if (entity.getSchool() == null) {
            mViewPager.setCurrentItem(1, false);
            if (girls != null) {
                ((SearchGalleryFragment) pagerAdapter.getItem(1)).showResultCount(entity.getCount());
                ((SearchGalleryFragment) pagerAdapter.getItem(1)).setListData(girls, true);
            }
        } else {
            mViewPager.setCurrentItem(2, false);
            if (girls != null) {
                ((SearchUniverityFragment) pagerAdapter.getItem(2)).showUniversity(entity.getSchool());
                ((SearchUniverityFragment) pagerAdapter.getItem(2)).showGirls(266, girls);
            }
        }
    }

    @Override
    public void addMoreListData(ResponseUnivGirlsListEntity entity) {
        List<UnivGirlsEntity> girls = entity.getResult();
        if (girls != null) {
            // Routes by the selected page, which setCurrentItem in refreshListData updates through
            // onPageSelected. On page 0 the data is dropped.
            switch (currentTabIndex) {
                case 1:
                    ((SearchGalleryFragment) pagerAdapter.getItem(1)).setListData(girls, false);
                    break;
                case 2:
                    ((SearchUniverityFragment) pagerAdapter.getItem(2)).showGirls(276, girls);
                    break;
            }
        }
    }

    @Override
    public void navigateToNewsDetail(int position, UnivGirlsEntity girl) {
        Bundle bundle = new Bundle();
        bundle.putString("id", String.valueOf(girl.getId()));
        readyGo(PersonalActivity.class, bundle);
    }

    public void onGirlItemClick(int position, UnivGirlsEntity model) {
        girlsPresenter.onItemClickListener(position, model);
    }

    /**
     * Shows one girl as a fresh single-item list on page 1, with the result count set to null.
     */
    public void showSingleGirl(UnivGirlsEntity girl) {
        if (mViewPager != null && girl != null) {
            mViewPager.setCurrentItem(1, false);
            List<UnivGirlsEntity> girls = new ArrayList<>();
            girls.add(girl);
            ((SearchGalleryFragment) pagerAdapter.getItem(1)).showResultCount(null);
            ((SearchGalleryFragment) pagerAdapter.getItem(1)).setListData(girls, true);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the cancel text is handled here; it closes the screen.
        switch (view.getId()) {
            case R.id.tv_cancle:
                finish();
                break;
        }
    }
}
