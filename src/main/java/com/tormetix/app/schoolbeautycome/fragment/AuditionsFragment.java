/*
 * Runs the audition screen. A queue of image pairs loaded through PKListPresenter is shown one
 * pair at a time, and tapping a side submits that side as the winner, drops the pair and draws the
 * next one. Both presenter callbacks append to the queue; refreshListData also redraws, while
 * addMoreListData only queues. Choosing a city clears the queue and reloads it, and replies for a
 * city other than selectedCity are dropped. A first-visit guide, tracked in shared preferences,
 * pulses two hint images until a vote after the host's guide step 3 dismisses it.
 */
package com.tormetix.app.schoolbeautycome.fragment;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.utils.TLog;
import com.github.obsessive.library.widgets.Dialog;
import com.tormetix.app.schoolbeautycome.AppApplication;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.activity.HomeActivity;
import com.tormetix.app.schoolbeautycome.base.BaseFragment;
import com.tormetix.app.schoolbeautycome.bean.NetBaseEntity;
import com.tormetix.app.schoolbeautycome.bean.PKImageEntity;
import com.tormetix.app.schoolbeautycome.bean.PKListEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.presenter.PKListPresenter;
import com.tormetix.app.schoolbeautycome.presenter.impl.PKListPresenterImpl;
import com.tormetix.app.schoolbeautycome.view.PKListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 海选Fragment
 */
public class AuditionsFragment extends BaseFragment implements View.OnClickListener,PKListView{

	//PK页面整体的RootView
	@InjectView(R.id.remove_left) TextView removeLeft;
	@InjectView(R.id.remove_right) TextView removeRight;
	@InjectView(R.id.tl_pk_rootview) RelativeLayout rootView;
	@InjectView(R.id.ll_location) LinearLayout location;
	@InjectView(R.id.location_txt) TextView locationTxt;

	//新手引导
	@InjectView(R.id.iv_guide_left) ImageView guide_left;
	@InjectView(R.id.iv_guide_right) ImageView guide_right;

	//新手引导所对应_一闪而逝
	@InjectView(R.id.images_guide) View guideImages;

	//PK时左面部分
	@InjectView(R.id.rl_left) RelativeLayout left;
	@InjectView(R.id.iv_image1) ImageView image1;
	@InjectView(R.id.tv_school1) TextView school1;
	@InjectView(R.id.tv_name1) TextView name1;

	//PK时右面部分
	@InjectView(R.id.rl_right) RelativeLayout right;
	@InjectView(R.id.iv_image2) ImageView image2;
	@InjectView(R.id.tv_school2) TextView school2;
	@InjectView(R.id.tv_name2) TextView name2;

	//常量
	private static final String PREFS_NAME = "first_pref";
	/**
	 * COUNT is passed as the count argument of every loadListData call. LEFT and RIGHT tag which
	 * side of the on-screen pair a click refers to.
	 */
	private static final int COUNT = 5;
	private static final int LEFT = 1;
	private static final int RIGHT = 2;

	//数据相关
	private List<List<PKImageEntity>> pkImageGroups = new ArrayList<>();
	/**
	 * Incoming lists are kept only when this value ends with their requestCity. For example, after
	 * switching from 北京 to 上海, a late 北京 reply fails "上海".endsWith("北京") and is discarded.
	 */
	private String selectedCity = "全部";

	//对象
	private PKListPresenter listPresenter;
	private TransitionDrawable leftGuideDrawable;
	private TransitionDrawable rightGuideDrawable;
	private boolean isFirstIn;
	private Timer timer;
	private SharedPreferences prefs;

	@Override
	protected void onFirstUserVisible() {
		// The presenter is created only here, so the city dialog, the refreshes after a vote and
		// the error retries all depend on this callback having run.
		listPresenter = new PKListPresenterImpl(mContext,this);
		if (NetUtils.isNetworkConnected(mContext)){
			// The label text picks the filter: 全部 requests with a null city, and any other label
			// is sent as the city name.
			if ("全部".equals(locationTxt.getText().toString())){
				listPresenter.loadListData(TAG_LOG, 266, COUNT, null, false);
			}else{
				listPresenter.loadListData(TAG_LOG,266,COUNT,locationTxt.getText().toString(),false);
			}
		}else{
			// When offline, shows the network-error state with a retry that repeats the same first
			// load.
			toggleNetworkError(true, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if ("全部".equals(locationTxt.getText().toString())){
						listPresenter.loadListData(TAG_LOG, 266, COUNT, null, false);
					}else{
						listPresenter.loadListData(TAG_LOG, 266, COUNT, locationTxt.getText().toString(), false);
					}
				}
			});
		}

	}

	/**
	 * The host is cast to HomeActivity here and in voteSide, so this fragment must be attached to
	 * that activity.
	 */
	@Override
	protected void onUserVisible() {
		((HomeActivity)mContext).showStarGuide();
	}

	@Override
	protected void onUserInvisible() {

	}

	@Override
	protected View getLoadingTargetView() {
		return rootView;
	}

	@Override
	protected void initViewsAndEvents() {
		prefs = mContext.getSharedPreferences(PREFS_NAME, mContext.MODE_PRIVATE);
		// Defaults to true, so the guide keeps showing until markGuideShown stores false.
		isFirstIn = prefs.getBoolean("firstin_audition", true);
		// If the guide is unseen but the user is logged in, neither branch runs, and the guide
		// views keep the visibility the layout gives them.
		if (!isFirstIn){
			guideImages.setVisibility(View.GONE);
			guide_left.setVisibility(View.GONE);
			guide_right.setVisibility(View.GONE);
		}else if (isFirstIn && !AppApplication.getInstance().is_login()){

			guideImages.setVisibility(View.VISIBLE);
			guide_left.setVisibility(View.VISIBLE);
			guide_right.setVisibility(View.VISIBLE);

			final Resources resources = getResources();
			leftGuideDrawable = (TransitionDrawable) resources.getDrawable(R.drawable.expand_collapse);
			rightGuideDrawable = (TransitionDrawable) resources.getDrawable(R.drawable.expand_collapse_reversal);
			guide_left.setImageDrawable(leftGuideDrawable);
			leftGuideDrawable.setCrossFadeEnabled(true);
			// Both cross-fades take 2000 ms, which is shorter than the 3500 ms timer period, so
			// each fade finishes before the handler reverses it.
			leftGuideDrawable.startTransition(2000);
			guide_right.setImageDrawable(rightGuideDrawable);
			rightGuideDrawable.setCrossFadeEnabled(true);
			rightGuideDrawable.startTransition(2000);

			TimerTask task = new TimerTask() {
				@Override
				public void run() {

					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			};
			// Daemon timer that first fires after 3500 ms and then every 3500 ms. It only posts
			// message 1, so the timer thread never touches the drawables itself.
			timer = new Timer(true);
			timer.schedule(task,3500,3500);
		}



		location.setOnClickListener(this);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		if (TLog.isLogEnable){
			removeLeft.setVisibility(View.VISIBLE);
			removeLeft.setOnClickListener(this);

			removeRight.setVisibility(View.VISIBLE);
			removeRight.setOnClickListener(this);
		}else{
			removeLeft.setVisibility(View.GONE);
			removeRight.setVisibility(View.GONE);
		}
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.fragment_audition;
	}

	@Override
	protected void onEventComming(EventCenter eventCenter) {

	}

	@Override
	protected boolean isBindEventBusHere() {
		return false;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.ll_location: showCityDialog(); break;
			case R.id.rl_left: voteSide(LEFT); break;
			case R.id.remove_left: showRemoveDialog(LEFT); break;
			case R.id.rl_right: voteSide(RIGHT); break;
			case R.id.remove_right: showRemoveDialog(RIGHT); break;
		}
	}

	//-------------------------移除时出现的列表Dialog--------------------
	private void showRemoveDialog(int side){
		showDialog(side);
	}
	private void showDialog(final int side){
		String[] citys = new String[]{"无脸","非人类","男生","其他"};
		Dialog.showListDialog(mContext, "选择类型", citys, new Dialog.DialogItemClickListener() {
			@Override
			public void confirm(String text) {
				List<PKImageEntity> imageGroup = pkImageGroups.get(0);
				switch (side){
					// After one side is reported, clicking the opposite side casts a vote for that
					// side, which submits the result and moves on to the next pair.
					case LEFT:deleteCandidate(text,imageGroup.get(0).getAvatar());right.performClick();break;
					case RIGHT:deleteCandidate(text,imageGroup.get(1).getAvatar());left.performClick();break;
				}
			}
		});
	}
	//----------------------------------------------------------------
	/**
	 * 剔除不合规的图片
	 * @param args 类型
	 * @param image_url 图片url
     */
	private void deleteCandidate(String args,String image_url){
		// A successful report changes nothing locally; only a failure is shown, as a toast.
		RetrofitService.getInstance().reportPicture(args,image_url,new Callback<NetBaseEntity>() {
			@Override
			public void success(NetBaseEntity netBaseEntity, Response response) {
				onEntityReceived(netBaseEntity,response);
			}

			public void onEntityReceived(NetBaseEntity data, Response response) {

			}


			@Override
			public void failure(RetrofitError error) {
				showToast("剔除失败！！！！");
			}
		});
	}
	private void voteSide(final int side){
		((HomeActivity)mContext).advanceGuide();
		// Re-read because markGuideShown may have changed the preference since initViewsAndEvents.
		isFirstIn = prefs.getBoolean("firstin_audition", true);
		if (((HomeActivity)mContext).getGuideStep() >= 3){
			// The timer and both drawables exist only if initViewsAndEvents started the guide, so
			// these null checks skip the dismissal when it never ran.
			if (isFirstIn && !AppApplication.getInstance().is_login() && timer != null && leftGuideDrawable != null && rightGuideDrawable != null){
				markGuideShown();
				timer.cancel();
				leftGuideDrawable.clearColorFilter();
				rightGuideDrawable.clearColorFilter();
				guide_left.setImageBitmap(null);
				guide_right.setImageBitmap(null);
				guide_left.setVisibility(View.GONE);
				guide_right.setVisibility(View.GONE);

				AlphaAnimation alpha = new AlphaAnimation(1.0f,0.0f);
				// Fades the overlay from opaque to clear over 1000 ms. fillAfter keeps it clear
				// until the listener sets it to GONE.
				alpha.setDuration(1000);
				alpha.setFillAfter(true);
				guideImages.startAnimation(alpha);
				alpha.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						guideImages.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
			}
		}


		// When the queue is empty, a tap only advances the guide.
		if (pkImageGroups.size() >= 1){
			List<PKImageEntity> imageGroup = pkImageGroups.get(0);
			switch (side){
			// Arguments are the winner id, the loser id, then the winner's pk_key. Tapping left on
			// head [A, B] sends (A.id, B.id, A.pk_key).
			case LEFT:submitVote(imageGroup.get(0).getId(),imageGroup.get(1).getId(),imageGroup.get(0).getPk_key());break;
			case RIGHT:submitVote(imageGroup.get(1).getId(),imageGroup.get(0).getId(),imageGroup.get(1).getPk_key());break;
			}
			// The voted pair is removed before redrawing so the next pair becomes index 0.
			pkImageGroups.remove(0);
			if ("全部".equals(locationTxt.getText().toString())){
				refreshPkPairs();
			}else {
				refreshPkPairsForCity(locationTxt.getText().toString());
			}
		}

	}

	//提交投票信息
	private void submitVote(final String win_id,final String lose_id,final String pk_key){

		RetrofitService.getInstance().submitPkResult(win_id, lose_id, pk_key, new Callback<NetBaseEntity>() {
			@Override
			public void success(NetBaseEntity netBaseEntity, Response response) {
				onEntityReceived(netBaseEntity, response);
			}

			public void onEntityReceived(NetBaseEntity data, Response response) {

			}

			@Override
			public void failure(RetrofitError error) {
				showToast("投票失败");
			}
		});
	}

	@Override
	public void refreshListData(PKListEntity pkListEntity,String requestCity) {

		if (pkListEntity != null && selectedCity.endsWith(requestCity)){
			pkImageGroups.addAll(pkListEntity.getPk());
			// locationTxt is null after ViewInjector.reset, and in that case the pairs are only
			// queued, not drawn.
			if (locationTxt != null){
				if ("全部".equals(locationTxt.getText().toString())){
					refreshPkPairs();
				}else {
					refreshPkPairsForCity(locationTxt.getText().toString());
				}
			}
		}
	}

	private void showCityDialog(){
		String[] citys = new String[]{"全部","北京","上海","广州","武汉","成都"};
		Dialog.showListDialog(mContext, "请选择城市", citys, new Dialog.DialogItemClickListener() {
			@Override
			public void confirm(String text) {
				// Reselecting the current city does nothing. Otherwise the queue is cleared before
				// reloading, so no queued pair from the old city can still be voted on.
				if (!selectedCity.endsWith(text)){
					selectedCity = text;
					locationTxt.setText(text);
					pkImageGroups.clear();
					String requestCity = null;
					// 全部 maps to a null city, which means no city filter.
					if (!"全部".endsWith(text)){
						requestCity = text;
					}
					listPresenter.loadListData(TAG_LOG,266,COUNT,requestCity,true);
					TLog.i("zl","This is..." + requestCity);
				}
			}
		});
	}

	private void refreshPkPairs(){

		// Tops up the queue once two or fewer pairs remain. For example, when a vote leaves 2 of 5
		// pairs, another batch is requested while the head is still drawn from what is already
		// queued.
		if (pkImageGroups.size() <= 2){
			listPresenter.loadListData(TAG_LOG,276,COUNT,null,true);
		}

		// A pair is shown whenever at least one is queued. With none left, the last pair stays on
		// screen: the fetch above answers through addMoreListData, which only queues.
		if (pkImageGroups.size() >= 1){
			List<PKImageEntity> imageGroup = pkImageGroups.get(0);
			//先把图片加载出来
			Glide.with(mContext).load(imageGroup.get(0).getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().into(image1);
			Glide.with(mContext).load(imageGroup.get(1).getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().into(image2);
			school1.setText(imageGroup.get(0).getSchool());
			school2.setText(imageGroup.get(1).getSchool());
			name1.setText(imageGroup.get(0).getDepartment());
			name2.setText(imageGroup.get(1).getDepartment());

			//提前加载下一组图片并缓存

			if (pkImageGroups.size() >= 2){
				// Warms Glide's cache with both images of the next pair at 500×500, using the
				// application context so the download is not tied to this fragment's lifecycle.
				Glide.with(AppApplication.getInstance()).load(pkImageGroups.get(1).get(0).getAvatar()).downloadOnly(500,500);
				Glide.with(AppApplication.getInstance()).load(pkImageGroups.get(1).get(1).getAvatar()).downloadOnly(500,500);
			}

		}
	}

	private void refreshPkPairsForCity(String city){
		// Same flow as refreshPkPairs, except that the top-up request is limited to the given
		// city.
		if (pkImageGroups.size() <= 2){
			listPresenter.loadListData(TAG_LOG,276,COUNT,city,true);
		}
		if (pkImageGroups.size() >= 1){
			List<PKImageEntity> imageGroup = pkImageGroups.get(0);
			//先把图片加载出来
			Glide.with(mContext).load(imageGroup.get(0).getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().into(image1);
			Glide.with(mContext).load(imageGroup.get(1).getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().into(image2);
			school1.setText(imageGroup.get(0).getSchool());
			school2.setText(imageGroup.get(1).getSchool());
			name1.setText(imageGroup.get(0).getDepartment());
			name2.setText(imageGroup.get(1).getDepartment());

			if (pkImageGroups.size() >= 2){
				Glide.with(AppApplication.getInstance()).load(pkImageGroups.get(1).get(0).getAvatar()).downloadOnly(500,500);
				Glide.with(AppApplication.getInstance()).load(pkImageGroups.get(1).get(1).getAvatar()).downloadOnly(500,500);
			}
		}
	}

	@Override
	public void showError(String message) {
		// The retry repeats the first load for the city shown on the label.
		toggleShowError(true, message, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if ("全部".equals(locationTxt.getText().toString())){
					listPresenter.loadListData(TAG_LOG, 266, COUNT, null, false);
				}else{
					listPresenter.loadListData(TAG_LOG,266,COUNT,locationTxt.getText().toString(),false);
				}
			}
		});
	}
	@Override
	public void addMoreListData(PKListEntity pkListEntity, String requestCity) {
		if (pkListEntity != null && selectedCity.endsWith(requestCity)){
			// Only queues the pairs; the screen is redrawn on the next vote.
			pkImageGroups.addAll(pkListEntity.getPk());
		}
	}

	private void markGuideShown(){
		SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFS_NAME,mContext.MODE_PRIVATE).edit();
		editor.putBoolean("firstin_audition",false);
		// commit writes the flag before returning, so the next read in voteSide or
		// initViewsAndEvents sees false.
		editor.commit();
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment, so the timer's messages are
	 * handled there and not on the timer thread.
	 */
	private final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 1:
					// Each reverse plays the 2000 ms fade the other way, so the two hint images
					// swap back and forth on every 3500 ms tick.
					leftGuideDrawable.reverseTransition(2000);
					rightGuideDrawable.reverseTransition(2000);
					break;
			}
			super.handleMessage(msg);
		}
	};
}
