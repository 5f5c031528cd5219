/*
 * Shows search results as a horizontal gallery that moves one page at a time, with a
 * "current/total" indicator and a title for the result count. Pages and counts come in through
 * setListData and showResultCount. updatePageIndex asks the host, which must be a SearchActivity,
 * for the next page as the user nears the end. While scrolling, each visible card is scaled
 * between 0.9 and 1.0 by its distance from the centered spot, and a layout listener shrinks the
 * side cards after each layout. Tapping a card opens PersonalActivity for that result, and a
 * returned follow change marks the tapped entry as followed.
 */
package com.tormetix.app.schoolbeautycome.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.github.obsessive.library.eventbus.EventCenter;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.activity.PersonalActivity;
import com.tormetix.app.schoolbeautycome.activity.SearchActivity;
import com.tormetix.app.schoolbeautycome.adapter.GalleryRecyclerAdapter;
import com.tormetix.app.schoolbeautycome.base.BaseFragment;
import com.tormetix.app.schoolbeautycome.bean.UnivGirlsEntity;
import com.tormetix.app.schoolbeautycome.widget.recyclerviewpager.RecyclerViewPager;

import java.util.ArrayList;
import java.util.List;

public class SearchGalleryFragment extends BaseFragment implements GalleryRecyclerAdapter.MyItemClickListener {

    @InjectView(R.id.view_pager)
    RecyclerViewPager mRecyclerView;
    @InjectView(R.id.view_pager_index)
    TextView mPagerIndex;
    @InjectView(R.id.tv_result_title)
    TextView mResultTitle;
    private LinearLayoutManager layoutManager;

    /**
     * Backing list shared with the gallery adapter; setListData changes it in place and then
     * notifies the adapter.
     */
    private List<UnivGirlsEntity> dataList = new ArrayList<>();
    private GalleryRecyclerAdapter galleryAdapter;
    /**
     * Number of setListData calls since the last refresh: a refresh resets it to 0, and each call,
     * even one with null data, adds one.
     */
    private int pageNumber = 0;
    /**
     * Position of the last tapped card, read back in onActivityResult.
     */
    private int selectedPosition;
    private static final int REQUEST_PERSONAL = 0xc9;

    @Override
    protected void onFirstUserVisible() {
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        galleryAdapter = new GalleryRecyclerAdapter(mContext, mRecyclerView, dataList);
        mRecyclerView.setAdapter(galleryAdapter);
        galleryAdapter.setItemClickListener(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLongClickable(true);
        // Sets the indicator once before any scrolling; layoutManager is already assigned here,
        // which the next-page check inside needs.
        updatePageIndex(0);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                updatePageIndex(newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int visibleCount = mRecyclerView.getChildCount();
                int firstVisible = 0;
                if (mRecyclerView.getChildAt(0) != null) {
                    firstVisible = mRecyclerView.getChildAt(0).getWidth();
                }
                int itemWidth = firstVisible;
                // centerX is the left edge that a card as wide as the first child would have when
                // centered; with a 1080 px list and 800 px cards it is 140.
                int centerX = (mRecyclerView.getWidth() - itemWidth) / 2;
                // shrink children the further they are from the centered page
                for (int i = 0; i < visibleCount; ++i) {
                    View child = recyclerView.getChildAt(i);
                    float pageFactor = 0;

                    // For a card at or left of center, moveFactor is the share of a card width it
                    // has moved past centerX, capped at 1. A card at left -260 gets (140 + 260) /
                    // 800 = 0.5 and a scale of 0.95, while one at 140 stays at 1.0.
                    if (child.getLeft() <= centerX) {
                        float moveFactor;
                        if (child.getLeft() < (centerX - child.getWidth())) {
                            moveFactor = 1.0f;
                        } else {
                            moveFactor = (centerX - child.getLeft()) * 1.0f / child.getWidth();
                        }
                        child.setScaleY(1.0f - moveFactor * 0.1f);
                        child.setScaleX(1.0f - moveFactor * 0.1f);
                    } else {
                        // A card right of center grows as its left edge moves from the mirrored
                        // point (list width minus centerX, 940 in the example) toward centerX. A
                        // left edge of 540 gives (940 - 540) / 800 = 0.5 and a scale of 0.95, and
                        // any card at or past 940 stays at 0.9.
                        if (child.getLeft() <= recyclerView.getWidth() - centerX) {
                            pageFactor = (recyclerView.getWidth() - centerX - child.getLeft()) * 1.0f / child.getWidth();
                        }
                        child.setScaleY(0.9f + 0.1f * pageFactor);
                        child.setScaleX(0.9f + 0.1f* pageFactor);
                    }
                }
            }
        });
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // With three or more children, children 0 and 2 are treated as the side cards and
                // shrunk to 0.9. With exactly two, child 1 is the side card on the first page, and
                // child 0 is the side card otherwise.
                if (mRecyclerView.getChildCount() >= 3) {
                    if (mRecyclerView.getChildAt(0) != null) {
                        View leftView = mRecyclerView.getChildAt(0);
                        leftView.setScaleY(0.9f);
                        leftView.setScaleX(0.9f);
                    }
                    if (mRecyclerView.getChildAt(2) != null) {
                        View rightView = mRecyclerView.getChildAt(2);
                        rightView.setScaleY(0.9f);
                        rightView.setScaleX(0.9f);
                    }
                } else {
                    if (mRecyclerView.getChildAt(1) != null) {
                        if (mRecyclerView.getCurrentPosition() == 0) {
                            View rightView = mRecyclerView.getChildAt(1);
                            rightView.setScaleY(0.9f);
                            rightView.setScaleX(0.9f);
                        } else {
                            View leftView = mRecyclerView.getChildAt(0);
                            leftView.setScaleY(0.9f);
                            leftView.setScaleX(0.9f);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }


    @Override
    protected void initViewsAndEvents() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_search_gallery;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    private void updatePageIndex(int scrollState) {
        // With exactly one item the indicator keeps its previous text; with none it is cleared.
        if (dataList != null && dataList.size() > 1) {
            mPagerIndex.setText((mRecyclerView.getCurrentPosition() + 1) + "/" + dataList.size());
        } else if (dataList != null && dataList.size() == 0) {
            mPagerIndex.setText("");
        }
        // The next page is asked for only when every page so far was full at 40 items (for example
        // 80 items after two pages) and the last visible item is four short of the end.
        if (dataList.size() >= pageNumber * 40 && layoutManager.findLastVisibleItemPosition() == dataList.size() - 4) {
            ((SearchActivity) mContext).loadNextPage();
        }
    }

    /**
     * A null count hides the title but keeps its space, since it uses INVISIBLE; any other count
     * is shown followed by a fixed label.
     */
    public void showResultCount(String count) {
        if (count != null) {
            mResultTitle.setVisibility(View.VISIBLE);
            mResultTitle.setText(count + "个搜索结果" );
        } else {
            mResultTitle.setVisibility(View.INVISIBLE);
        }
    }

    public void setListData(List<UnivGirlsEntity> data, boolean refresh) {
        // If the views are not injected yet, the call returns at once and the data is not stored.
        if (mRecyclerView == null) {
            return;
        }
        if (refresh) {
            pageNumber = 0;
            dataList.clear();
        }
        pageNumber++;
        if (data != null) {
            if (mRecyclerView.getLayoutManager() != null && refresh) {
                mRecyclerView.scrollToPosition(0);
            }
            dataList.addAll(data);
        }
        // A refresh with two or more items shows "1/N". A later page shows the current position
        // over the new total, for example "5/80". Any other first page clears the indicator.
        if (dataList.size() > 1 && refresh) {
            mPagerIndex.setText("1" + "/" + dataList.size());
        } else if (pageNumber != 1) {
            if (mRecyclerView.getLayoutManager() != null && !refresh) {
                mPagerIndex.setText((mRecyclerView.getCurrentPosition() + 1) + "/" + dataList.size());
            }
        } else {
            mPagerIndex.setText("");
        }

        if (galleryAdapter == null) {
            galleryAdapter = new GalleryRecyclerAdapter(mContext, mRecyclerView, dataList);
        }
        galleryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on REQUEST_PERSONAL with RESULT_OK; the result intent must then be non-null,
        // and selectedPosition must still be a valid index into dataList.
        if (requestCode == REQUEST_PERSONAL && resultCode == Activity.RESULT_OK) {
            if (data.getBooleanExtra("change_follow_key", false)) {
                dataList.get(selectedPosition).setFollow(true);
                galleryAdapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(View view, int position) {
        selectedPosition = position;
        Bundle bundle = new Bundle();
        // The person id is the tapped view's tag, turned into text with String.valueOf.
        bundle.putString("id", String.valueOf(view.getTag()));
        readyGoForResult(PersonalActivity.class, REQUEST_PERSONAL, bundle);
    }

}
