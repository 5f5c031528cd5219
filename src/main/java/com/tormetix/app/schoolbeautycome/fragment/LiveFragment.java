/*
 * Shows a paged list of live stream cards that reloads on a swipe and fetches further pages when
 * the list asks for more. On first visibility it creates a presenter and requests page 1. The
 * presenter answers through refreshListData, which replaces the list, or addMoreListData, which
 * appends to it, and the size of each reply decides whether more pages may be requested. pageIndex
 * is shared state: onRefresh resets it to 1 and onLoadMore increments it before each request.
 * Tapping a card opens a player for a result, and a RESULT_OK reply removes that card.
 */
package com.tormetix.app.schoolbeautycome.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.github.obsessive.library.adapter.ListViewDataAdapter;
import com.github.obsessive.library.adapter.MultiItemRowListAdapter;
import com.github.obsessive.library.adapter.ViewHolderBase;
import com.github.obsessive.library.adapter.ViewHolderCreator;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.utils.CommonUtils;
import com.github.obsessive.library.utils.TLog;
import com.github.obsessive.library.widgets.XSwipeRefreshLayout;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.activity.HomeActivity;
import com.tormetix.app.schoolbeautycome.activity.LivePlayerActivity;
import com.tormetix.app.schoolbeautycome.activity.LivePlayerActivityHuanXin;
import com.tormetix.app.schoolbeautycome.activity.PersonalActivity;
import com.tormetix.app.schoolbeautycome.base.BaseFragment;
import com.tormetix.app.schoolbeautycome.bean.LiveCardEntity;
import com.tormetix.app.schoolbeautycome.bean.LiveEntity;
import com.tormetix.app.schoolbeautycome.presenter.LiveListPresenter;
import com.tormetix.app.schoolbeautycome.presenter.impl.LiveListPresenterImpl;
import com.tormetix.app.schoolbeautycome.utils.DateKit;
import com.tormetix.app.schoolbeautycome.view.LiveListView;
import com.tormetix.app.schoolbeautycome.widget.LoadMoreListView;
import com.tormetix.app.schoolbeautycome.widget.RoundImageView;
import com.tormetix.app.schoolbeautycome.network.Constants;

public class LiveFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LiveListView,
		LoadMoreListView.OnLoadMoreListener {

	/**
	 * These fields are package-private because the generated injector assigns them directly from
	 * the same package.
	 */
	@InjectView(R.id.live_list_swipe_layout)
	XSwipeRefreshLayout mSwipeRefreshLayout;

	@InjectView(R.id.live_list_view)
	LoadMoreListView mListView;

	private int mDeltaY;
	private Toolbar mToolbar;

	private float mMotionY;

	private Boolean bIsMoved = false;
	private Boolean bIsDown = false;

	private ListViewDataAdapter<LiveEntity> adapter;
	private MultiItemRowListAdapter rowAdapter;

	private LiveListPresenter presenter;
	private Handler handler = new Handler();
	private int loadedCount;

	/**
	 * Argument key under which a caller may pass a type string, which is read into type on first
	 * visibility.
	 */
	public static final String TYPE = "type";
	private String type;

	float motionStartX = 0, motionStartY = 0;
	float motionLastX = 0, motionLastY = 0;
	float motionDistance = 0;

	private boolean isLoadingMore = false;
	private boolean isRefreshing = false;
	private boolean isFirstLoad = false;
	private boolean isPaused = false;
	private boolean isInitialized = false;
	private boolean isVisibleToUser = false;

	/**
	 * The page most recently requested from the presenter, numbered from 1.
	 */
	private int pageIndex;
	public static final int REQUEST_CODE_PLAYER = 0x01;
	public static final String HEADLINE_CHANGE_ACTION = "headline_change";
	/**
	 * Adapter index of the card that last opened the player, or -1 before any card is tapped;
	 * onActivityResult removes the row at this index.
	 */
	private int clickedPosition = -1;

	@Override
	protected void onFirstUserVisible() {
		pageIndex = 1;
		Bundle bundle = getArguments();
		if (bundle != null) {
			type = bundle.getString(TYPE);
		}
		// The presenter is only created here, so onRefresh, onLoadMore and the retry listeners
		// depend on this method having run first.
		presenter = new LiveListPresenterImpl(mContext, this);
		if (NetUtils.isNetworkConnected(mContext)) {
			if (mSwipeRefreshLayout != null) {
				// The first load runs 200 ms later on the swipe layout's queue; if that layout is
				// null, no request is made.
				mSwipeRefreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						showLoading("", true);
						// The last argument is false here and in both retry listeners, and true in
						// the requests from onRefresh and onLoadMore.
						presenter.loadListData(TAG_LOG, 266, pageIndex,  false);

					}
				}, 200);
			}
		} else {
			// Offline, an error view is shown whose click repeats the first-page request without
			// checking connectivity again.
			toggleNetworkError(true, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					presenter.loadListData(TAG_LOG, 266, pageIndex,  false);
				}
			});
		}
	}

	@Override
	public void showError(String error) {
		toggleShowError(true, error, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.loadListData(TAG_LOG, 266, pageIndex, false);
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
		// The loading and error views shown by showLoading, toggleNetworkError and toggleShowError
		// are drawn over the swipe layout.
		return mSwipeRefreshLayout;
	}

	@Override
	protected void initViewsAndEvents() {

		// The toolbar is looked up in the host activity's layout, not in this fragment's view.
		mToolbar = ButterKnife.findById(getActivity(), R.id.common_toolbar);

		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.gplus_color_1), getResources()
				.getColor(R.color.gplus_color_2), getResources().getColor(R.color.gplus_color_3), getResources()
				.getColor(R.color.gplus_color_4));
		mSwipeRefreshLayout.setOnRefreshListener(this);

		// viewType is ignored, so every row is built from the same card layout and bound by
		// bindItem.
		adapter = new ListViewDataAdapter<LiveEntity>(new ViewHolderCreator<LiveEntity>() {

			@Override
			public ViewHolderBase<LiveEntity> createViewHolder(int viewType) {
				return new ViewHolderBase() {

					CardView cardView;
					TextView userNameText, universityText, timeText, audienceText,
							praiseText, titleText;
					RoundImageView userIcon;
					ImageView bigPicView, shareIcon, shareLine, liveIcon, replayIcon;
					@Override
					public void showData(int position, Object itemData) {

						bindItem(position, (LiveEntity) itemData);
					}

					@Override
					public View createView(LayoutInflater layoutInflater) {
						final View view = layoutInflater.inflate(R.layout.list_item_live_card, null);

						cardView = ButterKnife.findById(view, R.id.list_item_live_card);

						// get the views
						userIcon = ButterKnife.findById(view, R.id.live_user_icon);
						userNameText = ButterKnife.findById(view, R.id.live_usernme);
						universityText = ButterKnife.findById(view, R.id.live_university);
						timeText = ButterKnife.findById(view, R.id.live_time);
						audienceText = ButterKnife.findById(view, R.id.live_number);
						praiseText = ButterKnife.findById(view, R.id.live_praise_num);
						bigPicView = ButterKnife.findById(view, R.id.live_big_pic);
						titleText = ButterKnife.findById(view, R.id.live_news);
						liveIcon = ButterKnife.findById(view, R.id.live_live);
						replayIcon = ButterKnife.findById(view, R.id.live_replay);
						shareIcon = ButterKnife.findById(view, R.id.home_iv_share);
						shareLine = ButterKnife.findById(view, R.id.live_share_line);

						return view;
					}

					// Listeners are set again on each bind, so every closure captures the position
					// and entity currently shown in the row; a null entity leaves the row's
					// earlier content in place.
					public void bindItem(final int position, final LiveEntity entity) {
						if (entity!= null) {
							Glide.with(mContext)
									.load(entity.getUser().getAvatar())
									.crossFade()
									.placeholder(R.drawable.placeholder_icon)
									.error(R.drawable.placeholder_icon)
									.into(userIcon);
							TLog.i("dev", "This user name is..." + entity.getUser().getName());
							userNameText.setText(entity.getUser().getName());
							universityText.setText(entity.getUser().getUniversity().getName());
							// created_time arrives as a string and is parsed as a long before
							// DateKit turns it into a friendly time; a non-numeric value throws
							// NumberFormatException.
							String timeString = DateKit.formatFriendlyTimestamp(Long.parseLong(entity.getCreated_time()));
							timeText.setText(timeString);
							audienceText.setText(entity.getAudience_num()+"人观看");
							praiseText.setText(entity.getStar_num()+"人赞");
							// An empty picture falls back to the poster's avatar for the large
							// image.
							if (!entity.getPicture().equals("")) {
								Glide.with(mContext)
										.load(entity.getPicture())
										.crossFade()
										.into(bigPicView);
							} else {
								Glide.with(mContext)
										.load(entity.getUser().getAvatar())
										.crossFade()
										.into(bigPicView);
							}

							TLog.i("dev", "This title is..." + entity.getTitle());
							titleText.setText(entity.getTitle());
							// A replay value of 0 shows the live badge, and any other value shows
							// the replay badge, so exactly one of the two is visible.
							if (entity.getReplay() == 0) {
								replayIcon.setVisibility(View.GONE);
								liveIcon.setVisibility(View.VISIBLE);
							} else {
								replayIcon.setVisibility(View.VISIBLE);
								liveIcon.setVisibility(View.GONE);
							}
							// The avatar opens the poster's personal page, passing the user id
							// under the key "id".
							userIcon.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Bundle bundle= new Bundle();
									bundle.putString("id", entity.getUser().getId());
									readyGo(PersonalActivity.class, bundle);
								}
							});
							shareIcon.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									((HomeActivity) mContext).setShare(CommonUtils.isEmpty(entity.getTitle()) ? "推荐视频":entity
												.getTitle(), entity.getUser().getName() + "正在校花驾到直播", SHARE_MEDIA.WEIXIN, "http://api.live-share.example/web/live/?hashed_id="+entity.getHashed_id(), entity.getUser().getAvatar() );
								}
							});
							cardView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									TLog.i("dev", "This is root view..");
									// The position is checked against the current data list, so
									// clickedPosition refers to an existing row when the player
									// starts.
									if (adapter != null && position >= 0 && position < adapter.getDataList().size()) {
										clickedPosition = position;
										Bundle bundle = new Bundle();
										bundle.putParcelable("live", entity);
										// The player is started for a result under
										// REQUEST_CODE_PLAYER so that onActivityResult can
										// recognise its reply.
										readyGoForResult(LivePlayerActivityHuanXin.class, REQUEST_CODE_PLAYER,bundle);
									}
								}
							});
						}
					}
				};
			}
		});

		mListView.setAdapter(adapter);
		// When the list asks for another page, it calls onLoadMore.
		mListView.setOnLoadMoreListener(this);
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.fragment_live;
	}

	@Override
	protected void onEventComming(EventCenter eventCenter) {

	}

	@Override
	protected boolean isBindEventBusHere() {
		// The fragment does not subscribe to the event bus, so onEventComming receives nothing.
		return false;
	}

	@Override
	public void onRefresh() {
		// A pull to refresh restarts paging, so the next onLoadMore asks for page 2.
		pageIndex =1;
		presenter.loadListData(TAG_LOG, 266, pageIndex, true);
	}

	@Override
	public void onLoadMore() {
		// The index is raised before the request, so after page 1 has loaded the first call asks
		// for page 2.
		pageIndex++;
		// 266 requests a fresh first page, 276 appends a further page
		presenter.loadListData(TAG_LOG, 276, pageIndex, true);
	}

	@Override
	public void refreshListData(LiveCardEntity entity) {
		if (mSwipeRefreshLayout != null) {
			// The refresh spinner is stopped before the null check, so it stops even when the
			// reply is null.
			mSwipeRefreshLayout.setRefreshing(false);
		}
		if (entity != null) {
			if (adapter != null) {
				// The list is cleared and refilled, so the rows from every page loaded before are
				// dropped.
				adapter.getDataList().clear();
				adapter.getDataList().addAll(entity.getTask_list());
				adapter.notifyDataSetChanged();
			}
			if (mListView != null) {
				// a full page of 20 means more may follow
				if (entity.getTask_list().size() >= Constants.PAGE_SIZE) {
					// A reply at least PAGE_SIZE long keeps paging on; one item short of a page
					// turns it off until the next refresh.
					mListView.setCanLoadMore(true);
				} else {
					mListView.setCanLoadMore(false);
				}
			}
		}
	}

	@Override
	public void addMoreListData(LiveCardEntity entity) {
		if (mListView != null) {
			// The load-more state is completed first, so the list can ask again even when the
			// reply is null.
			mListView.onLoadMoreComplete();
		}
		if (entity!= null) {
			if (adapter != null) {
				// Rows are appended after the existing ones, and the same size rule as in
				// refreshListData decides whether paging continues.
				adapter.getDataList().addAll(entity.getTask_list());
				adapter.notifyDataSetChanged();
			}
			if (mListView != null) {
				if (entity.getTask_list().size() >= Constants.PAGE_SIZE) {
					mListView.setCanLoadMore(true);
				} else {
					mListView.setCanLoadMore(false);
				}
			}
		}
	}

	@Override
	public void navigateToNewsDetail(int position, LiveEntity entity) {
		TLog.i("dev", "This is....detail");
		if (entity != null) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("live", entity);
			// This opens LivePlayerActivity without asking for a result, unlike a card tap, so it
			// never removes a row.
			readyGo(LivePlayerActivity.class, bundle);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply to the player request is handled. For example, if the card at row
		// 3 was tapped, row 3 is removed and the later rows move up by one.
		if (Activity.RESULT_OK == resultCode && REQUEST_CODE_PLAYER == requestCode) {
			adapter.getDataList().remove(clickedPosition);
			adapter.notifyDataSetChanged();
		}
	}
}
