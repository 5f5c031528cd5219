/*
 * Shows a paged list of follow entries for a user, with a follow or unfollow button on each row,
 * and returns the net follow change to its caller when it finishes. The user id comes from the
 * extras key "id". initViewsAndEvents sets up the swipe layout and row adapter, then asks
 * FocusListPresenter for page 1. The presenter answers through the FocusListView methods:
 * refreshListData replaces the rows, addMoreListData appends rows, and showError shows a retry
 * view. pageIndex is shared state that onRefresh and showError reset and onLoadMore advances. Row
 * buttons call changeFollowState, which calls RetrofitService and then updates the button, the
 * stored row and followCount from the reply.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.github.obsessive.library.adapter.ListViewDataAdapter;
import com.github.obsessive.library.adapter.ViewHolderBase;
import com.github.obsessive.library.adapter.ViewHolderCreator;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.utils.TLog;
import com.github.obsessive.library.widgets.Dialog;
import com.github.obsessive.library.widgets.XSwipeRefreshLayout;
import com.tormetix.app.schoolbeautycome.AppApplication;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.base.BaseActivity;
import com.tormetix.app.schoolbeautycome.bean.FocusItemEntity;
import com.tormetix.app.schoolbeautycome.bean.FocusListEntity;
import com.tormetix.app.schoolbeautycome.bean.FollowEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.presenter.FocusListPresenter;
import com.tormetix.app.schoolbeautycome.presenter.impl.FocusListPresenterImpl;
import com.tormetix.app.schoolbeautycome.view.FocusListView;
import com.tormetix.app.schoolbeautycome.widget.LoadMoreListView;
import com.tormetix.app.schoolbeautycome.network.Constants;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FocusActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, FocusListView, LoadMoreListView.OnLoadMoreListener {

    /**
     * FocusActivity$$ViewInjector.inject fills these from the ids and its reset nulls them again,
     * which is why later methods null-check them before use.
     */
    @InjectView(R.id.fragment_focus_list_swipe_layout)
    XSwipeRefreshLayout mSwipeRefreshLayout;

    @InjectView(R.id.fragment_focus_list_list_view)
    LoadMoreListView mListView;

    /**
     * Holds the rows on screen. refreshListData clears and refills its list, addMoreListData
     * appends to it, and changeFollowState writes follow flags into it by position.
     */
    private ListViewDataAdapter<FocusItemEntity> adapter;
    private FocusListPresenter presenter;
    /**
     * Page to request next. It starts at 1, onRefresh and showError reset it to 1, and onLoadMore
     * increments it before each request.
     */
    private int pageIndex = 1;
    /**
     * Net count returned under "focus_num" in finish. It starts at 0, drops by one each time the
     * server reports follow 1, and rises by one when the server reports any other value.
     */
    private int followCount;
    /**
     * userId is the user whose list is loaded, taken from extras. currentUserId is the id of
     * AppApplication's user entity, and bindItem uses it to hide the button on that user's own
     * row.
     */
    private String userId;
    private String currentUserId;
    @Override
    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // With no extras, userId stays null and is passed to the presenter unchanged.
        if(extras != null) {
            userId = extras.getString("id");
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_focus;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected View getLoadingTargetView() {
        return mSwipeRefreshLayout;
    }

    @Override
    protected void initViewsAndEvents() {
        // This is read before the adapter is built because bindItem compares every row id against
        // it.
        currentUserId = AppApplication.getInstance().getUserEntity().getId();
        setTitle(getResources().getString(R.string.focus));
        // swipe
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.gplus_color_1),
                getResources().getColor(R.color.gplus_color_2),
                getResources().getColor(R.color.gplus_color_3),
                getResources().getColor(R.color.gplus_color_4));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // adapter
        adapter = new ListViewDataAdapter<FocusItemEntity>(new ViewHolderCreator<FocusItemEntity>() {
            @Override
            public ViewHolderBase<FocusItemEntity> createViewHolder(int position) {
                return new ViewHolderBase<FocusItemEntity>() {
                    ImageView avatarView;
                    TextView nameView;
                    TextView schoolView;
                    TextView statusView;

                    @Override
                    public void showData(int position, final FocusItemEntity itemEntity) {
                        bindItem(position, itemEntity);
                    }

                    @Override
                    public View createView(LayoutInflater layoutInflater) {
                        View view = layoutInflater.inflate(R.layout.focus_item, null);
                        avatarView = ButterKnife.findById(view, R.id.focus_icon);
                        nameView = ButterKnife.findById(view, R.id.focus_name);
                        schoolView = ButterKnife.findById(view, R.id.focus_university);
                        statusView = ButterKnife.findById(view, R.id.focus_status);
                        statusView.setVisibility(View.VISIBLE);
                        return view;
                    }

                    // A row whose id equals currentUserId gets no button. Other rows show the
                    // unfollow label on gray when follow is 1 and the follow label on blue
                    // otherwise, so a follow value of 0 or 2 both show as follow.
                    public void bindItem(final int position, final FocusItemEntity item) {
                        Glide.with(mContext).load(item.getAvatar()).crossFade().into(avatarView);
                        nameView.setText(item.getName());
                        schoolView.setText(item.getSchool());
                        if(item.getId().equals(currentUserId)) {
                            statusView.setVisibility(View.GONE);
                        } else {
                            statusView.setVisibility(View.VISIBLE);
                            if(item.getFollow() == 1) {
                                statusView.setText("取消关注");
                                statusView.setTextColor(getResources().getColor(R.color.base_msg_color));
                                statusView.setBackgroundResource(R.drawable.rect_gray_no_focus);
                            } else {
                                statusView.setText("添加关注");
                                statusView.setTextColor(getResources().getColor(R.color.white));
                                statusView.setBackgroundResource(R.drawable.rect_blue);
                            }
                        }
                        // The listener reads item.getFollow() at click time, not bind time. A
                        // value of 1 asks for confirmation first; any other value calls
                        // changeFollowState at once.
                        statusView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                if(item.getFollow() == 1) {
                                    Dialog.showSelectDialog(mContext, "取消关注", "您确定要取消关注吗？", new Dialog.DialogClickListener() {
                                        @Override
                                        public void confirm() {
                                            changeFollowState(position, (TextView)v, item.getId(), item.getFollow());
                                        }

                                        @Override
                                        public void cancel() {

                                        }
                                    });
                                } else {
                                    changeFollowState(position, (TextView)v, item.getId(), item.getFollow());
                                }
                            }
                        });
                    }
                };
            }
        });

        mListView.setAdapter(adapter);
        mListView.setOnLoadMoreListener(this);
        mListView.setOnItemClickListener(this);

        // The presenter is created here, before the first load, so the delayed runnable and the
        // retry listener below can use it.
        this.presenter = new FocusListPresenterImpl(mContext, this);

        // First, load data
        if (NetUtils.isNetworkConnected(mContext)) {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoading(getResources().getString(R.string.common_loading_message), true);
                        presenter.loadListData(TAG_LOG, 266, userId, pageIndex,
                                false);
                    }
                }, 200);
            }
        } else {
            toggleNetworkError(true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.loadListData(TAG_LOG, 266, userId, pageIndex,
                            false);
                }
            });
        }
    }

    /**
     * Sends the opposite of follow: 1 becomes 0 and any other value becomes 1, so 0 or 2 both send
     * 1. The new label, the stored flag and the followCount change come from the server's reply,
     * not from the value sent.
     */
    private void changeFollowState(final int position, final TextView textView, String id, int follow) {
        int followNum;
        if(follow == 1) {
            followNum = 0;
        } else {
            followNum = 1;
        }
        RetrofitService.getInstance().setFollow(id, followNum, new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleFollowResponse((FollowEntity) o, response);
            }

            // A null entity leaves everything unchanged. Label and followCount changes go through
            // runOnUiThread, while the row flag is set directly in the callback. position must
            // still index the same row in the adapter list when the reply arrives.
            public void handleFollowResponse(FollowEntity entity, Response response) {
                if(entity != null) {
                    if(entity.getFollow() == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                textView.setText("取消关注");
                                textView.setTextColor(getResources().getColor(R.color.base_msg_color));
                                textView.setBackgroundResource(R.drawable.rect_gray_no_focus);
                                followCount --;
                            }
                        });
                        adapter.getDataList().get(position).setFollow(1);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                textView.setText("添加关注");
                                textView.setTextColor(getResources().getColor(R.color.white));
                                textView.setBackgroundResource(R.drawable.rect_blue);
                                followCount ++;
                            }
                        });
                        adapter.getDataList().get(position).setFollow(0);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                TLog.d("follow_error", error.getMessage());
                ((FocusActivity) mContext).showToast(mContext.getString(R.string.follow_error));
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
    public void showError(String message) {
        pageIndex = 1;
        toggleShowError(true, message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadListData(TAG_LOG, 266, userId, pageIndex, false);
            }
        });
    }

    @Override
    public void refreshListData(FocusListEntity focusListEntity) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        if (focusListEntity != null) {
            // adapter
            if (adapter != null) {
                adapter.getDataList().clear();
                adapter.getDataList().addAll(focusListEntity.getFollows());
                adapter.notifyDataSetChanged();
            }

            // loadmore
            if (mListView != null) {
                if (focusListEntity.getFollows().size() >= Constants.PAGE_SIZE) {
                    mListView.setCanLoadMore(true);
                } else {
                    mListView.setCanLoadMore(false);
                }
            }
        }
    }

    @Override
    public void addMoreListData(FocusListEntity focusListEntity) {
        if (mListView != null) {
            mListView.onLoadMoreComplete();
        }

        if (focusListEntity != null) {
            // adapter
            if (adapter != null) {
                adapter.getDataList().addAll(focusListEntity.getFollows());
                adapter.notifyDataSetChanged();
            }

            // loadmore
            if (mListView != null) {
                if (focusListEntity.getFollows().size() >= Constants.PAGE_SIZE) {
                    mListView.setCanLoadMore(true);
                } else {
                    mListView.setCanLoadMore(false);
                }
            }
        }
    }

    @Override
    public void navigateToNewsDetail(int position, FocusItemEntity focusItemEntity) {
        Bundle bundle = new Bundle();
        bundle.putString("id", focusItemEntity.getId());
        readyGo(PersonalActivity.class, bundle);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        presenter.loadListData(TAG_LOG, 266, userId, pageIndex, true);
    }

    // 加载更多
    @Override
    public void onLoadMore() {
        pageIndex++;
        presenter.loadListData(TAG_LOG, 276, userId, pageIndex, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        presenter.onItemClickListener(position, adapter.getDataList().get(position));
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("focus_num", followCount);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }
}
