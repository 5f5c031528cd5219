/*
 * Plays one live stream or recorded replay and overlays its social layer: viewer list, chat
 * messages, praise hearts and, for replays, a seek bar. Stream details are fetched from the server
 * first; the no-argument onCreate then binds the views and startPlayer opens the player in live or
 * replay mode according to replayMode. A one-second timer, the seek timer and the player all post
 * codes to handler. On each tick the handler replays timed comments, joins, leaves and star counts
 * from pages that loadReplayMessages fetches, and it reports pending praise. In live mode, updates
 * arrive instead from push events handled in pollLivePush.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.utils.CommonUtils;
import com.github.obsessive.library.utils.TLog;
import com.github.obsessive.library.widgets.Dialog;
import com.tormetix.app.schoolbeautycome.AppApplication;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.adapter.LiveMessageAdapter;
import com.tormetix.app.schoolbeautycome.adapter.LiveSpectatorsAdapter;
import com.tormetix.app.schoolbeautycome.bean.AttendancesEntity;
import com.tormetix.app.schoolbeautycome.bean.HeadlinesEntity;
import com.tormetix.app.schoolbeautycome.bean.InteractiveEntity;
import com.tormetix.app.schoolbeautycome.bean.LiveEntity;
import com.tormetix.app.schoolbeautycome.bean.LiveMessageEntity;
import com.tormetix.app.schoolbeautycome.bean.LivePushsEntity;
import com.tormetix.app.schoolbeautycome.bean.NetBaseEntity;
import com.tormetix.app.schoolbeautycome.bean.ReplayEntity;
import com.tormetix.app.schoolbeautycome.bean.ReplayMessageEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.utils.DateKit;
import com.tormetix.app.schoolbeautycome.utils.ExampleUtil;
import com.tormetix.app.schoolbeautycome.widget.RoundImageView;
import com.tormetix.app.schoolbeautycome.widget.livepraiseview.FavorLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.garnebex.player.Player;
import org.garnebex.player.Surface;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own click and editor listener: onClick dispatches on view id, so any new view
 * registered with this needs a case there.
 */
public class LivePlayerActivity extends ShareAbstractActivity implements GestureDetector.OnGestureListener, View.OnClickListener, TextView.OnEditorActionListener {

	private static final int COMMENT = 3;
	private static final int IN = 1;
	private static final int OUT = 2;

	private String TAG = "DemoPlayer";
	private Player player = null;
	private GestureDetector gestureDetector = null;
	private Timer timer;
	@InjectView(R.id.live_message_list)
	ListView listView;
	/**
	 * Both fields are static, so the message list and its adapter are shared across instances of
	 * this activity. initViewsAndEvents replaces both, and reopenPlayerNow clears the list.
	 */
	private static LiveMessageAdapter message2;
	private static List<LiveMessageEntity> messageEntities;
	/**
	 * These are filled from the LiveEntity or HeadlinesEntity. createdTime is a numeric string of
	 * epoch seconds that the replay timing parses with Integer.parseInt, so it must be set before
	 * the tick or the seek logic runs.
	 */
	private String url, hashedId, userName, universityName, createdTime, avatarUrl;
	@InjectView(R.id.live_image)
	RoundImageView liveUserHead;
	@InjectView(R.id.live_name)
	TextView liveUserName;
	@InjectView(R.id.live_school)
	TextView liveUserSchool;
	@InjectView(R.id.live_time)
	TextView liveTime;
	@InjectView(R.id.live_user_number)
	TextView liveUserNum;
	private ImageView closeButton;
	@InjectView(R.id.live_report)
	ImageView liveReport;
	@InjectView(R.id.live_fl)
	RelativeLayout liveFl;
	@InjectView(R.id.live_rl)
	RelativeLayout liveRl;
	@InjectView(R.id.live_send)
	ImageView liveShare;
	@InjectView(R.id.live_comment_edit)
	EditText liveComment;
	@InjectView(R.id.live_comment_image)
	ImageView liveCommentImage;
	@InjectView(R.id.live_player_rl)
	RelativeLayout livePlayerRl;
	@InjectView(R.id.live_praise)
	ImageView livePraise;
	@InjectView(R.id.live_praise_num)
	TextView livePraiseNum;
	@InjectView(R.id.live_spectators)
	RecyclerView liveSpectators;
	@InjectView(R.id.replay_progress_tr)
	TableRow replayTableRow;
	@InjectView(R.id.replay_play)
	ImageView replayPlay;
	@InjectView(R.id.replay_total_time)
	TextView replayTotalTime;
	@InjectView(R.id.replay_progressbar)
	SeekBar replayProgressBar;
	@InjectView(R.id.live_praise_ll)
	LinearLayout livePraiseLL;
	@InjectView(R.id.live_zan)
	FavorLayout liveZan;
	@InjectView(R.id.rl_replay)
	RelativeLayout replayRoot;
	@InjectView(R.id.iv_backlook)
	ImageView replayBackLook;
	@InjectView(R.id.tv_time)
	TextView replayTime;
	@InjectView(R.id.tv_name_replay)
	TextView replayName;
	@InjectView(R.id.tv_browse_num)
	TextView replayBrowseNum;
	@InjectView(R.id.tv_star_num)
	TextView replayStarNum;
	@InjectView(R.id.btn_finish)
	Button replayFinish;
	@InjectView(R.id.rl_poor_network)
	RelativeLayout poorNetwork;
	@InjectView(R.id.iv_poor_network_close)
	ImageView poorNetworkColse;
	private InputMethodManager manager;
	/**
	 * Non-empty only when the activity is opened with HASHED_ID_KEY. In that case details are
	 * fetched by loadLiveForStart, and Back and the close buttons return to HomeActivity.
	 */
	private String pushHashedId;

	public static final String HASHED_ID_KEY = "hashed_id";
	private static final int MSG_UPDATE = 4;

	/**
	 * Tags registered with JPush through handler code 1. After a successful join, each live's
	 * hashed id is added with '-' replaced by '_'.
	 */
	private Set<String> tagSet = new HashSet<>();
	private LiveEntity liveEntity;
	private HeadlinesEntity headlineEntity;

	@Override
	protected boolean isBindEventBusHere() {
		return true;
	}

	private int type;
	/**
	 * 0 for a live stream, 1 for a replay, copied from the entity's getReplay. It selects the
	 * player options, the visible controls, the join and leave notices, and the replay-only tick
	 * work.
	 */
	private int replayMode;
	private boolean isOwner;
	
	private boolean videoDeleted;

	
	private JSONObject jsonPayload;

	private String fileName;
	private View hideContainer;

	private List<AttendancesEntity> spectatorList = new ArrayList<AttendancesEntity>();
	private LiveSpectatorsAdapter spectatorAdapter;
	private boolean hasPraised = false;
	/**
	 * Replay events not yet shown, in the order the server returned them. The list is guarded by
	 * its own monitor because the tick drains it on an executor thread while loading, seeking and
	 * reopening add to it or clear it.
	 */
	private ArrayList<ReplayEntity> pendingReplays = new ArrayList<ReplayEntity>();
	private ArrayList<ReplayEntity> allReplays = new ArrayList<ReplayEntity>();
	/**
	 * True only after a full page of 100 or after a failed request. loadReplayMessages clears it
	 * as soon as it sends, so the tick requests at most one page at a time.
	 */
	private boolean hasMoreReplay;
	/**
	 * Next page to request. It is reset to 1 whenever the event queue restarts from a new time: on
	 * seek, after buffering, and on reopen.
	 */
	private int pageIndex = 1;
	private String replayPageTime;

	/**
	 * Taps by this user since the player last opened. It is added to starCount for the label and
	 * submitted as replay stars in onDestroy.
	 */
	private int localPraiseCount;

	/**
	 * Set just before finish on user-initiated exits, so that stop code 17 does not show the
	 * end-of-video panel while closing.
	 */
	private boolean exiting = false;
	
	/**
	 * Seek target in milliseconds from the start of the recording.
	 */
	private int seekPosition;

	private int praiseTotal;

	/**
	 * starCount is the replay's star total at the current second, taken from the stars map;
	 * lastStarCount is its value at the previous tick. Their difference is the number of hearts to
	 * animate.
	 */
	private int lastStarCount, starCount;

	private int pendingPraise;

	/**
	 * True while a reportPraise call is in flight; it keeps the tick from sending overlapping
	 * reports.
	 */
	private boolean praiseReporting;

	
	/**
	 * Built with the no-argument constructor, so it runs on the thread that constructs the
	 * activity, and timer and player events reach the views through it. Codes 1 and 2 set or clear
	 * the JPush tags, 1001 is the one-second tick and 14 the seek-bar refresh. Codes 13, 12, 17,
	 * 19 and 1002 are never sent from this class; the handler is passed to Player, which can post
	 * them.
	 */
	private Handler handler = new Handler() {
		
		int unusedHandlerCount = 0;
		boolean msg19Received = false;

		@Override
		public void handleMessage(Message msg) {

			if (!Thread.currentThread().isInterrupted()) {
				// Code 14 arrives every second from the seek timer and is left out of the log.
				if (msg.what != 14) {
					TLog.v(TAG, "receive msg : " + msg.what);
				}
				switch (msg.what) {
				case 1:
					// msg.obj must be a Set<String>; tagAliasCallback resends the same set if the
					// call times out.
					JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, tagAliasCallback);
					break;
				case 2:
					JPushInterface.setAliasAndTags(getApplicationContext(), null, null, tagAliasCallback);
					break;
				case 13:
					TLog.i("zl", "This is msg open ok...");
					// Playback has opened: the end panel and the loading view are hidden, and for
					// replays onReplayReady reads the duration and starts the seek updates.
					if (replayRoot != null) {
						replayRoot.setVisibility(View.GONE);
					}
					TLog.i(TAG, "读取视频文件成功: " + fileName);
					if (isShowLoading()) {
						hideLoading();
					}
					if (replayMode == 1) {
						onReplayReady();
					}
					break;
				case 12:
					// Opening the source failed. The poor-network panel shown here can be tapped
					// to reopen the player through onClick.
					Toast.makeText(getApplication(), "主播已离开房间", Toast.LENGTH_LONG)
					.show();
					TLog.e(TAG, "读取视频文件失败: " + fileName);

					if (msg19Received) {
					}
					// 显示错误原因及返回按钮
					if (poorNetwork!=null) {
						poorNetwork.setVisibility(View.VISIBLE);
					}
					break;

				case 17:

					TLog.i("zl", "This is msg stop...");
					if (isShowLoading()) {
						hideLoading();
					}
					// A user-initiated exit skips the end panel.
					if (exiting) {
						break;
					}
					if (replayRoot != null) {
						replayRoot.setVisibility(View.VISIBLE);
					}
					if (replayMode == 0) {
						if (replayTime != null) {
							// Live mode shows the time elapsed since the stream was created.
							// createdTime is in seconds, so it is multiplied by 1000 before being
							// subtracted from the millisecond clock. For example, 1000 s elapsed
							// gives 1000000 ms, which formats as "16:40:00".
							replayTime.setText(formatMillis(System.currentTimeMillis()- 1000 * Long.valueOf(liveEntity .getCreated_time())));
						}
					} else {
						if (replayTime != null && player != null) {
							replayTime.setText(formatMillis(player.getDuration()));
						}
					}
					// Fetches fresh audience and star totals for the end panel.
					refreshLiveInfo(hashedId);
					break;

				case 19:
					
					msg19Received = true;
					break;
				case 1001:

					try {
						
						// Position in whole seconds from the start of the recording. If the player
						// throws, the previous value is advanced by one so the event timing keeps
						// moving.
						currentSecond = player.getCurrentPosition() / 1000;
						
					} catch (Exception e) {
						e.printStackTrace();
						currentSecond++;
					}
					
					
					TLog.e("getCurrentPosition...", player.getCurrentPosition() +"");
					
					lastStarCount = starCount;
					if (stars != null && createdTime != null) {
						// The stars map is keyed by absolute epoch seconds as strings, so the
						// offset is added to createdTime: createdTime 1000 at second 7 looks up
						// "1007". A missing key keeps the previous total.
						Integer integer = stars.get(String.valueOf(currentSecond + Integer.parseInt(createdTime)));
						if (integer != null) {
							starCount = integer;
						}
					}

					// executor is created only in startPlayer's replay branch, so everything in
					// this block runs for replays only.
					if (executor != null) {
						executor.execute(new Runnable() {
							
							@Override
							public void run() {
								
								// Posts one heart animation per star gained since the previous
								// tick. When the total drops after a seek, the loop does nothing.
								for (int j = 0; j < starCount-lastStarCount; j++) {
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											liveZan.addFavor();
											try {
												livePraiseNum.setText(starCount+localPraiseCount+"");

											} catch (NumberFormatException e) {
												e.printStackTrace();
											}
										}
									});
								}
								
							}
						});
						executor.execute(new Runnable() {


							@Override
							public void run() {
								// Drains, in order, every queued event whose offset from
								// createdTime is at or before the current second. head stays 0, so
								// the front element is always the one checked and removed, and the
								// loop stops at the first future event. For example, with
								// createdTime 1000 and currentSecond 12, events at 1005, 1012 and
								// 1020 give two shown events while 1020 waits.
								synchronized (pendingReplays) {

								if (pendingReplays.size() > 0) {
									for (int i = 0; i < pendingReplays.size(); i++) {
										TLog.i("zl","This replay create time..."+pendingReplays.get(i).getCreated_time()+ "-----------"+ String.valueOf(pendingReplays.get(i).getCreated_time()- Integer.parseInt(createdTime))+ "------"+currentSecond);
									}
								}
								int head = 0;
								for (; head < pendingReplays.size() && (pendingReplays.get(head).getCreated_time() - Integer.parseInt(createdTime)) <= currentSecond; ) {
									TLog.e("mReplay.get(i......",pendingReplays.get(head).getCreated_time()- Integer.parseInt(createdTime)+"");
									TLog.e("Integer.time)......",Integer.parseInt(createdTime)+ "");
									TLog.i("getCreate_time()......",(pendingReplays.get(head).getCreated_time())+ "-----"+ createdTime + "--------------"+currentSecond);
									TLog.e("currentTime.....", currentSecond+"");

									if (pendingReplays.size() < 1) {
										break;
									}

									ReplayEntity replayEntity = pendingReplays.get(0);
									// 如果是评论
									if (replayEntity.getType() == 1) {
										LiveMessageEntity liveMessage = new LiveMessageEntity();
										liveMessage.setCmd(replayEntity.getContent());
										liveMessage.setName(replayEntity.getUser().getName());
										liveMessage.setUrl(replayEntity.getUser().getAvatar());
										messageEntities.add(liveMessage);

										runOnUiThread(new Runnable() {

											@Override
											public void run()
											{
												message2.setLiveMessageList(messageEntities);
												listView.setSelection(listView.getAdapter().getCount() - 1);
											}
										});
										// 如果是in
									} else if (replayEntity.getType() == 0) {
										joinMessage = new LiveMessageEntity();
										joinMessage.setCmd("加入了房间");
										joinMessage.setName(replayEntity.getUser().getName());
										joinMessage.setUrl(replayEntity.getUser().getAvatar());
										// joinedUsers is keyed by user id, so a user who joins
										// twice appears only once in attendances; the join message
										// is still posted both times.
										if (!joinedUsers.containsKey(replayEntity.getUser().getId())) {
											joinedUsers.put(replayEntity.getUser().getId(), 1);
											attendances.add(replayEntity.getUser());
										}
										runOnUiThread(new Runnable() {

											@Override
											public void run()
											{
												if (messageEntities!=null && listView!=null) {
													messageEntities.add(joinMessage);
													message2.setLiveMessageList(messageEntities);
													listView.setSelection(listView.getAdapter().getCount() - 1);
												}

												attendanceAdapter.notifyDataSetChanged();
												liveUserNum.setText(String.valueOf(attendances.size()));
											}
										});
										// 如果是out
									} else if (replayEntity.getType() == 3) {

										// Matching attendees are collected here and removed on the
										// UI thread, because attendances backs attendanceAdapter.
										leavingAttendances = new ArrayList<>();
										for (AttendancesEntity attendance : attendances)
										{
											if (attendance.getId().equals(replayEntity.getUser().getId()))
											{
												leavingAttendances.add(attendance);
												joinedUsers.remove(replayEntity.getUser().getId());
											}

										}
										runOnUiThread(new Runnable()
										{

											@Override
											public void run()
											{
												if (attendances != null)
												{
													attendances.removeAll(leavingAttendances);

													attendanceAdapter.notifyDataSetChanged();
													liveUserNum.setText(String.valueOf(attendances.size()));
												}
											}
										});
									}
									// The front event is removed only after it is handled; an
									// event with an unknown type is also removed, so it cannot
									// stall the queue.
									pendingReplays.remove(0);
								}
								}
							}
						});
						// Prefetches the next page once 30 or fewer events remain and the last
						// page was full. The request reuses the start time of the current paging
						// run, with pageIndex moving it forward.
						if (pendingReplays.size() <= 30 && hasMoreReplay) {
							loadReplayMessages(replayPageTime);
						}
					}
					// Unreported taps are sent each tick with the constant 2 unless a report is
					// in flight. The sent count is taken off pendingPraise only when the call
					// succeeds, so after a failure the larger count is sent on the next tick.
					if (pendingPraise > 0 && !praiseReporting) {
						reportPraise(hashedId, pendingPraise, 2, "");

					}
					break;
				case 1002:
					handleBuffering();
					break;
				case 14:
					if (seekUpdater != null) {
						seekUpdater.refresh();
					}
					break;
				default:
					break;

				}
			}

			super.handleMessage(msg);
		}
	};

	private int currentSecond;
	private Timer backLookTimer;
	private Timer seekTimer;
	private int totalDuration = 0;
	private SeekUpdater seekUpdater = null;

	/**
	 * Runs on the Timer's thread, so it only posts code 1001; the work is done on the handler's
	 * thread.
	 */
	TimerTask secondTask = new TimerTask() {

		@Override
		public void run() {

			Message msg = new Message();
			msg.what = 1001;
			handler.sendMessage(msg);
		}
	};
	private ExecutorService executor;
	private HashMap<String, Integer> stars;
	private HashMap<String, Integer> joinedUsers;
	private LiveSpectatorsAdapter attendanceAdapter;
	private ArrayList<AttendancesEntity> attendances;
	private ArrayList<AttendancesEntity> leavingAttendances;
	private LiveMessageEntity joinMessage;
	/**
	 * starMap keeps the last map the server returned. stars is the map the tick reads; reopen
	 * clears it and a seek restores it from starMap.
	 */
	private HashMap<String, Integer> starMap;

	SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			TLog.i("zl", "This is in seek...");
			seekPosition = 0;
			pageIndex = 1;
			int progress = seekBar.getProgress();
			if (player != null) {
				int duration = player.getDuration();
				// Progress is read as thousandths of the duration, matching SeekUpdater.refresh.
				// With a duration of 120000 ms and progress 250, seekPosition is 120 × 250 = 30000
				// ms.
				seekPosition = (duration / 1000) * progress;
				starCount = 0;
				int time = Integer.parseInt(createdTime) + seekPosition / 1000;

				TLog.i("zl","This position is...."+seekPosition+"----"+time+"-----"+player.getCurrentPosition()+"-----"+createdTime+"---"+progress);

				// Recomputes the star total at the new position. Entries are sorted by numeric
				// key, and the value of the last key not after the target second wins. For
				// example, keys 1003, 1008 and 1015 with values 2, 5 and 9, createdTime 1000 and a
				// seek to 10 s give target 1010, so starCount is 5. If no key qualifies, it stays
				// 0.
				stars = starMap;
				List<Map.Entry<String, Integer>> mapList = new ArrayList<Map.Entry<String, Integer>>(starMap.entrySet());  
		        //通过比较器实现比较排序  
		        Collections.sort(mapList,new Comparator() {

					@Override
					public int compare(Object obj1, Object obj2) {
						return compareEntries((Map.Entry) obj1, (Map.Entry) obj2);

					}
					
					public int compareEntries(Map.Entry<String, Integer> obj1, Map.Entry<String, Integer> obj2) {
						
						return (Integer.valueOf(obj1.getKey()))-(Integer.valueOf(obj2.getKey()));
					}
				});  
		        for (int i = 0; i < mapList.size(); i++) {
					System.out.println(mapList.get(i)+"------------>");
					if (Integer.valueOf(mapList.get(i).getKey())>seekPosition/1000+Integer.parseInt(createdTime)) {
						break;
					}
					starCount = mapList.get(i).getValue();
				}
				
				if (livePraiseNum != null) {
					livePraiseNum.setText(starCount+localPraiseCount+"");
				}
				
				// Clears the shown comments and the queued events, then requests events from the
				// new second with pageIndex back at 1, and only after that seeks the player.
				if (messageEntities != null) {
					messageEntities.clear();
					message2.setLiveMessageList(messageEntities);
				}
				
				if (pendingReplays != null) {
					synchronized (pendingReplays) {
						pendingReplays.clear();
					}
				}
				
				loadReplayMessages(String.valueOf(seekPosition/1000 +(Integer.parseInt(createdTime))));
				player.seekTo(seekPosition);
				// Restarts the progress updates that onStartTrackingTouch stopped.
				if (seekUpdater != null) {
					seekUpdater.startTimer();
				}

			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
			if (seekUpdater != null) {
				seekUpdater.stopTimer();
			}

		}

		@Override
		public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
		}
	};
	View.OnClickListener forwardListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			TLog.i("41C_Player", "forward btn clicked");
		}
	};
	View.OnClickListener fullscreenListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			player.toggleFullScreen();
		}
	};





	/**
	 * Places the view with its left edge at x and its bottom edge at y by turning its size into
	 * margins, with the top margin at y minus the height. The view's current layout params must
	 * carry a fixed width and height.
	 */
	public static void positionView(View view, int x, int y) {
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
				view.getLayoutParams());
		params.setMargins(x, y - params.height, x + params.width, y);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(params);
		view.setLayoutParams(layoutParams);
	}

	Surface playerSurface = null;

	/**
	 * Creates the player for url and adds a Surface that fills R.id.framecontainer. Live mode
	 * passes the "-live" option and shows the comment controls. Replay mode also creates the
	 * executor the tick needs and a new attendee list with its adapter, then requests the first
	 * event page with no start time. Each call adds one surface, so reopenPlayerNow removes the
	 * old one first.
	 */
	private void startPlayer() {

		TLog.v("41C_Player", "play url: " + fileName);

		// 判断视频源
		if (replayMode == 0) {
			showLiveControls();

			// 直播
			player = new Player(getApplication(), handler, url, new String[]{"-live"});

		} else {

			player = new Player(getApplication(), handler, url);
			executor = Executors.newCachedThreadPool();
			attendances = new ArrayList<>();

			LinearLayoutManager manager = new LinearLayoutManager(mContext);
			manager.setOrientation(LinearLayoutManager.HORIZONTAL);
			liveSpectators.setLayoutManager(manager);
			attendanceAdapter = new LiveSpectatorsAdapter(mContext, attendances);
			liveSpectators.setAdapter(attendanceAdapter);
			// 加载聊天室的live message
			loadReplayMessages(null);
			hideLiveControls();
		}

		player.setFullscreenMode(Player.FullscreenMode.FULLSCREEN);

		playerSurface = new Surface(getApplication(), player);

		// 设置视频窗口显示大小
		Display currentDisplay = getWindowManager().getDefaultDisplay();
		currentDisplay.getWidth();
		currentDisplay.getHeight();

		FrameLayout.LayoutParams surfaceViewLayout = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		surfaceViewLayout.gravity = Gravity.CENTER;

		playerSurface.setLayoutParams(surfaceViewLayout);

		playerSurface.setBackgroundColor(getResources().getColor(R.color.transparent_live));

		RelativeLayout view_parent = (RelativeLayout) findViewById(R.id.framecontainer);

		view_parent.addView(playerSurface);

	}

	/**
	 * Fetches page pageIndex, holding up to 100 replay events from time onward (null means from
	 * the beginning), and appends them to pendingReplays. A full page sets hasMoreReplay. A short
	 * page leaves it false. A failure sets it true and steps pageIndex back, so the next tick
	 * retries the same page.
	 */
	private void loadReplayMessages(String time) {
		hasMoreReplay = false;
		replayPageTime = time;
		RetrofitService.getInstance().getReplayMessages(hashedId, time, pageIndex, 100, new Callback<ReplayMessageEntity>() {
			@Override
			public void success(ReplayMessageEntity replayMessage, Response response) {
				if (!isFinishing() && replayMessage != null) {
					HashMap<String, Integer> replayStars = replayMessage.getStars();
					// A page without a stars map keeps the previous map.
					if (replayStars != null) {
						stars = replayStars;
						starMap = replayStars;
					}
					synchronized (pendingReplays) {
						pendingReplays.addAll(replayMessage.getReply());
					}
					allReplays.addAll(replayMessage.getReply());
					TLog.i("zl", "This replay size is..." + pendingReplays.size());
					// 一页不足100条时说明没有更多消息
					if (replayMessage.getReply().size() < 100) {
						hasMoreReplay = false;
					} else {
						hasMoreReplay = true;
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {
				hasMoreReplay = true;
				pageIndex--;
			}
		});
		// The page index advances as the request is sent and steps back if the request fails.
		pageIndex++;
	}

	/**
	 * Runs on code 13 in replay mode. It sets totalDuration, which refresh needs to be non-zero.
	 * The updater is created only once, so later opens reuse the existing one.
	 */
	private void onReplayReady() {
		totalDuration = player.getDuration();
		replayTotalTime.setText(formatSeconds(totalDuration / 1000));

		if (seekUpdater == null) {
			seekUpdater = new SeekUpdater();
			seekUpdater.startTimer();
		}
	}

	/**
	 * Handles code 1002. If the player is playing, buffering is over: the loading view is hidden
	 * and the event queue restarts from the current absolute second, position/1000 + createdTime,
	 * so events resume where playback now is. Otherwise the loading view is shown.
	 */
	private void handleBuffering() {
		if (player.isPlaying()) {
			if (backLookTimer!=null) {
				backLookTimer.cancel();
			}
			if (isShowLoading()) {
				hideLoading();
			}
			pageIndex = 1;
			synchronized (pendingReplays) {
				pendingReplays.clear();
			}
			loadReplayMessages(String.valueOf(((player.getCurrentPosition()/1000) + Integer.parseInt(createdTime))));
		} else {
			showLoading("正在加载...", false);
		}
	}

	/**
	 * Reopens after a two-second delay on the handler, and does nothing if the activity is
	 * finishing by then.
	 */
	private void reopenPlayer() {
		TLog.i(TAG, "reoOpenPlayer");
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					reopenPlayerNow();
				}
			}
		}, 2000);
	}

	/**
	 * Resets the per-session counters and lists so the new player starts from zero, then destroys
	 * the old player and removes its surface before startPlayer adds a new one. attendances
	 * becomes null here; only startPlayer's replay branch recreates it.
	 */
	private void reopenPlayerNow() {
		messageEntities.clear();
		if (attendances!=null) {
			attendances = null;
		}
		
		if (pendingReplays!=null) {
			synchronized (pendingReplays) {
				pendingReplays.clear();
			}
		}
		
		if (liveUserNum!=null) {
			liveUserNum.setText("0");
		}
		if (livePraiseNum!=null) {
			livePraiseNum.setText("0");
		}
		localPraiseCount = 0;
		stars = null;
		pageIndex = 1;
		starCount = 0;
		pendingPraise = 0;
		// 释放播放器句柄
		player.onDestroy();
		// 释放surface
		RelativeLayout view_parent = (RelativeLayout) findViewById(R.id.framecontainer);
		view_parent.removeView(playerSurface);
		startPlayer();
	}
	
	/**
	 * Formats as mm:ss:mmm, or hh:mm:ss:mmm from one hour up. %02d pads milliseconds to at least
	 * two digits. For example, 3725500 gives "01:02:05:500".
	 */
	private String formatMillis(long millis) {
		int hours = (int) millis / 1000 / 3600;
		int minutes = (int) ((millis / 1000) / 60) % 60;
		int seconds = (int) ((millis / 1000)) % 60;
		int remain_millis = (int) millis % 1000;
		String timeString = "";
		if (hours == 0) {
			timeString = String.format("%02d:%02d:%02d", minutes, seconds, remain_millis);
		} else {
			timeString = String.format("%02d:%02d:%02d:%02d", hours, minutes, seconds, remain_millis);
		}

		return timeString;
	}

	/**
	 * Pads minutes and seconds but not hours: 125 gives "02:05" and 3725 gives "1:02:05".
	 */
	private String formatSeconds(long seconds) {
		int hours = (int) seconds / 3600;
		int minutes = (int) ((seconds % 3600) / 60);
		int remain_seconds = (int) seconds % 60;
		String timeString = "";
		if (hours == 0) {
			timeString = String.format("%02d:%02d", minutes, remain_seconds);
		} else {
			timeString = String.format("%d:%02d:%02d", hours, minutes, remain_seconds);
		}

		return timeString;
	}
	
	
	/**
	 * Code 0 means success. On 6002, a timeout, the same tags are resent after 60 s through
	 * handler code 1 if the network is up; otherwise they are dropped. Other codes are only
	 * logged.
	 */
	private final TagAliasCallback tagAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code){
			case 0:
				TLog.i(TAG, "Set tag and alias success");
				break;
				
			case 6002:
				TLog.i(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
				if (ExampleUtil.isConnected(getApplicationContext())) {
					handler.sendMessageDelayed(handler.obtainMessage
							(1, tags), 1000 * 60);
				} else {

					TLog.i(TAG, "No network");
				}
				break;
			default:
				String logs = "Failed with errorCode = " + code;
				TLog.e(TAG, logs);
			}

		}
	};
	
	/**
	 * Stops the seek timer; onResume schedules a new one, since a cancelled java.util.Timer cannot
	 * be scheduled again.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if (seekUpdater!=null) {
			seekUpdater.stopTimer();
		}
		if (player != null) {
			player.onActivityPause();
		}
	}

	@Override
	protected boolean isApplyKitKatTranslucency() {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (seekUpdater!=null) {
			seekUpdater.startTimer();
		}
		if (player != null) {
			player.onActivityResume();
		}
	}
	
	/**
	 * Replays submit this session's local taps as replay stars; live streams send the leave action
	 * (type 3) and clear the push tags. Then the tick timer, the executor, the player and the seek
	 * timer are stopped.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (replayMode == 1) {
			RetrofitService.getInstance().rewardReplayStar(hashedId, localPraiseCount, new Callback<NetBaseEntity>() {
				@Override
				public void success(NetBaseEntity addInteractionEntity, Response response) {

				}

				@Override
				public void failure(RetrofitError error) {
					
				}
			});
			
		}
		// 销毁时定时器
		if (timer != null) {
			timer.cancel();
		}
		
		if (executor!=null) {
			executor.shutdown();
		}
		if (replayMode == 0) {
			sendLeaveNotice();
		}

		// 销毁播放器
		if (player != null) {
			player.onDestroy();
		}
		
		if (seekUpdater != null) {
			seekUpdater.stopTimer();
		}
		
		finish();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {

	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		return false;
	}

	/**
	 * Reads the stream from either the "live" or the "home_live" parcelable; if both are present,
	 * "home_live" wins because it is read last. With neither, these fields stay unset until a
	 * later getLive call fills them.
	 */
	@Override
	protected void getBundleExtras(Bundle extras) {
		// 获取推送传递过来的参数
		pushHashedId = extras.getString(HASHED_ID_KEY);

		if (extras != null){
		if (extras.getParcelable("live") != null) {
			
			liveEntity = extras.getParcelable("live");
			url = liveEntity.getUrl();
			hashedId = liveEntity.getHashed_id();

			userName = liveEntity.getUser().getName();
			universityName = liveEntity.getUser().getUniversity().getName();
			createdTime = liveEntity.getCreated_time();
			avatarUrl = liveEntity.getUser().getAvatar();
			replayMode = liveEntity.getReplay();
			if (liveEntity.getUser().getId().equals(AppApplication.getInstance().getUserEntity().getId())) {
				isOwner = true;
			}else {
				isOwner = false;
			}

		}
		if (extras.getParcelable("home_live") != null) {

			headlineEntity = extras.getParcelable("home_live");
			url = headlineEntity.getUrl();

			hashedId = headlineEntity.getHashed_id();
			userName = headlineEntity.getUser().getName();
			universityName = headlineEntity.getUser().getUniversity().getName();
			createdTime = headlineEntity.getCreated_time();
			avatarUrl = headlineEntity.getUser().getAvatar();
			replayMode = headlineEntity.getReplay();
			if (headlineEntity.getUser().getId().equals(AppApplication.getInstance().getUserEntity().getId())) {
				isOwner = true;
			}else {
				isOwner = false;
			}
		}
		}

	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.live_player;
	}

	/**
	 * Event code 346 carries a live hashed id, whose pending pushes are then fetched; all other
	 * codes are ignored.
	 */
	@Override
	protected void onEventComming(EventCenter eventCenter) {

		TLog.i("zl", "This is.player live..");

		if (eventCenter != null) {
			switch (eventCenter.getEventCode()) {
			case 346:
				String str = (String) eventCenter.getData();
				pollLivePush(str);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Not the lifecycle onCreate: a no-argument method that the getLive success callbacks call
	 * once the entity fields are set. It picks the delete or report icon by ownership, announces
	 * the join in live mode, makes the window fullscreen and keeps the screen on, binds the views
	 * and starts the player. If startPlayer throws, it shows a message and closes.
	 */
	protected void onCreate() {
		
		if (isOwner) {
			liveReport.setBackgroundResource(R.drawable.live_del);
		} else {
			liveReport.setBackgroundResource(R.drawable.live_report);
		}
		if (replayMode == 0) {
			// 上报状态
			sendJoinNotice();
		}

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		getWindow().getAttributes().screenBrightness = 0.5f;

		hideContainer = (View) findViewById(R.id.hidecontainer);
		
		showLoading("初始化中....", false);
		initView();
		// fileName comes from the intent's data path or from the "PATH" extra and is only logged;
		// the player opens url.
		Uri rawuri = getIntent().getData();
		if (rawuri != null) {
			fileName = rawuri.getPath();

		} else {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				fileName = extras.getString("PATH");
			}
		}

			try {
				 startPlayer();

			} catch (Exception e) {
				e.printStackTrace();

				Toast.makeText(mContext, "研发正在加紧处理，请耐心等候以后的版本，谢谢。", Toast.LENGTH_SHORT).show();
				finish();
			}

	}

	/**
	 * Wires click handlers and header info, creates joinedUsers before scheduling the tick that
	 * uses it, and starts the daemon one-second timer behind code 1001.
	 */
	private void initView() {
		closeButton = (ImageView) findViewById(R.id.live_player_close);
		closeButton.setOnClickListener(this);
		liveReport.setOnClickListener(this);
		liveShare.setOnClickListener(this);
		livePlayerRl.setOnClickListener(this);
		replayFinish.setOnClickListener(this);
		replayBackLook.setOnClickListener(this);

		Glide.with(mContext).load(avatarUrl).crossFade().placeholder(R.drawable.placeholder_icon).error(R.drawable.placeholder_icon).into(liveUserHead);
		liveUserName.setText(userName);
		liveUserSchool.setText(universityName);
		// createdTime must parse as a long here; an empty or non-numeric value throws.
		liveTime.setText(DateKit.formatFriendlyTimestamp(Long.valueOf(createdTime)));
		joinedUsers = new HashMap<>();
		timer = new Timer(true);
		timer.schedule(secondTask, 1000, 1000); // 延时1000ms后执行，1000ms执行一次
		gestureDetector = new GestureDetector(this);
		replayProgressBar.setOnSeekBarChangeListener(seekBarListener);
		replayPlay.setOnClickListener(playPauseListener);
		poorNetwork.setOnClickListener(this);
		poorNetworkColse.setOnClickListener(this);
		
	}
	
	/**
	 * Toggles playback and shows the icon for the next action: the play icon while paused, the
	 * pause icon while playing.
	 */
	View.OnClickListener playPauseListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (player != null) {
				if (player.isPlaying()) {
					replayPlay.setImageResource(R.drawable.live_play);
					player.pause();
				} else {
					replayPlay.setImageResource(R.drawable.live_pause);
					player.play();
				}
			}
		}
	};

	private void sendJoinNotice() {
		sendInteractiveAction(hashedId, 0, "");
	}

	private void sendLeaveNotice() {
		sendInteractiveAction(hashedId, 3, "");
		handler.sendMessage(handler.obtainMessage(2, ""));
	}

	private void sendUpdateMessage() {
		handler.sendEmptyMessage(MSG_UPDATE);
	}

	/**
	 * Posts a live action: 0 to join, 1 to send the comment in cmd, 3 to leave. Only a successful
	 * join updates the UI: it records the tag, shows the server's audience and star counts,
	 * replaces the spectator list with the server's audience and registers the tags with JPush.
	 */
	private void sendInteractiveAction(String hashedId, final int type, String cmd) {

		RetrofitService.getInstance().postLiveAction(hashedId, type, cmd, new Callback<InteractiveEntity>() {
			@Override
			public void success(InteractiveEntity interactiveEntity, Response response) {
				if (type == 0) {
					if (liveEntity != null) {
						tagSet.add(liveEntity.getHashed_id().replace('-', '_'));
					}

					if (headlineEntity != null) {
						tagSet.add(headlineEntity.getHashed_id().replace('-', '_'));
					}
					TLog.i("zl", "This attendant num is..." + interactiveEntity.getAudience_num());
					liveUserNum.setText(interactiveEntity.getAudience_num());

					livePraiseNum.setText(interactiveEntity.getStar_num());
					// 更新观众列表
					LinearLayoutManager manager = new LinearLayoutManager(mContext);
					manager.setOrientation(LinearLayoutManager.HORIZONTAL);

					liveSpectators.setLayoutManager(manager);
					spectatorAdapter = new LiveSpectatorsAdapter(mContext, interactiveEntity.getAudience());
					spectatorList = interactiveEntity.getAudience();
					liveSpectators.setAdapter(spectatorAdapter);
					
					// 向极光发送用户tags, alias
					handler.sendMessage(handler.obtainMessage(1, tagSet));
				}

			}

			@Override
			public void failure(RetrofitError error) {
			}
		});

	}

	/**
	 * On success, only the amount sent is taken off pendingPraise, so taps made while the call was
	 * in flight stay pending. For example, 5 are sent and 2 more taps arrive, making 7, which
	 * leaves 2. Math.max keeps it at 0 if a reopen cleared it in the meantime.
	 */
	private void reportPraise(String hashedId, final int starNum, int action, String content) {

		praiseReporting = true;
		RetrofitService.getInstance().postLiveInteractionWithStars(hashedId, starNum, action, content, new Callback<InteractiveEntity>() {
			@Override
			public void success(InteractiveEntity interactiveEntity, Response response) {
				pendingPraise = Math.max(0, pendingPraise - starNum);
				praiseReporting = false;
			}

			
			@Override
			public void failure(RetrofitError error) {
				praiseReporting = false;
			}
		});

	}

	private int currentTime;
	
	/**
	 * When opened from a push, Back goes to HomeActivity with CLEAR_TOP instead of the previous
	 * screen; otherwise default handling applies.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (!CommonUtils.isEmpty(pushHashedId)) {

			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// 直接返回至主页面
				Intent intent = new Intent(mContext, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(intent);
				exiting = true;
				finish();
				return true;
			}
		} 
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.live_send:
			String comment = liveComment.getText().toString();

			// Empty text is refused. Anything else is sent as action 1 and added at once as the
			// user's own message, because pollLivePush skips comments from the current user.
			if (comment.equals("")) {
				showToast("输入内容不能为空");
			} else {

				sendInteractiveAction(hashedId, 1, liveComment.getText().toString());
				LiveMessageEntity message = new LiveMessageEntity();
				message.setCmd(liveComment.getText().toString());

				message.setName(AppApplication.getInstance().getUserEntity().getName());
				message.setUrl(AppApplication.getInstance().getUserEntity().getAvatar());

				messageEntities.add(message);
				

				message2.setLiveMessageList(messageEntities);
				listView.setSelection(listView.getAdapter().getCount() - 1);

				liveComment.getText().clear();
			}
			break;
		case R.id.live_player_rl:
			// 隐藏软键盘
			if (manager.isActive()) {
				manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			// pendingPraise is reported each tick and reduced by the sent count after success. localPraiseCount is
			// submitted in onDestroy for replays and added to the replayed total. The label is
			// parsed to add one, so it must hold a plain integer.
			pendingPraise++;
			localPraiseCount++;
			livePraiseNum.setText(String.valueOf((Integer.valueOf(livePraiseNum.getText().toString()) + 1)));
			liveZan.addFavor();
			hasPraised = true;
			break;
		case R.id.live_report:
			
			if (isOwner) {
				showDeleteDialog();
			} else {
				showReportDialog();
			}
			break;
		case R.id.live_player_close:
			if (!CommonUtils.isEmpty(pushHashedId)) {
				// 直接返回至主页面
				Intent intent = new Intent(mContext, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(intent);
			}
			exiting = true;
			finish();
			break;
		case R.id.rl_poor_network:
			// A tap on the visible poor-network panel hides it and reopens the player after two
			// seconds.
			if (poorNetwork!=null && poorNetwork.getVisibility() == View.VISIBLE) {
				poorNetwork.setVisibility(View.GONE);
				showLoading("初始化中....", false);
				reopenPlayer();
			}
			break;
		case R.id.iv_poor_network_close:
			if (!CommonUtils.isEmpty(pushHashedId)) {
				// 直接返回至主页面
				Intent intent = new Intent(mContext, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(intent);
			}
			exiting = true;
			finish();
			break;
		// Reopens the stream from the start, with all counters reset by reopenPlayerNow.
		case R.id.iv_backlook:
				showLoading("初始化中....", false);
				reopenPlayer();
			break;
		case R.id.btn_finish:
			if (!CommonUtils.isEmpty(pushHashedId)) {
				// 直接返回至主页面
				Intent intent = new Intent(mContext, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(intent);
			}
			exiting = true;
			finish();
			break;
		default:
			break;
		}
		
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
	protected View getLoadingTargetView() {
		return ButterKnife.findById(this, R.id.live_player_rl);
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
	 * Starts fetching the stream details, by push id if one is present and otherwise by the
	 * hashedId from the extras, and sets up the comment list. The fetch callbacks then call
	 * onCreate, which uses the manager and message2 created here.
	 */
	@Override
	protected void initViewsAndEvents() {
		mToolbar.setVisibility(View.GONE);
		// 推送进入
		if (!CommonUtils.isEmpty(pushHashedId)) {
			showLoading(getResources().getString(R.string.common_loading_message), true);
			loadLiveForStart(pushHashedId);
		} else {
			loadLiveInfo(hashedId);
		}

		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		message2 = new LiveMessageAdapter(this);
		messageEntities = new ArrayList<>();
		listView.setAdapter(message2);

		liveComment.setOnEditorActionListener(this);
		
	}

	/**
	 * Same as loadLiveInfo but used for push entry, where a cancellable loading view is already
	 * shown; success hides it before calling onCreate.
	 */
	private void loadLiveForStart(final String hashedId) {
		RetrofitService.getInstance().getLive(hashedId, new Callback<LiveEntity>() {
			@Override
			public void success(LiveEntity liveEntity, Response response) {
				if (isFinishing())
				{
					return;
				}
				if (liveEntity != null) {
					hideLoading();

					LivePlayerActivity.this.liveEntity = liveEntity;
					url = liveEntity.getUrl();
					LivePlayerActivity.this.hashedId = liveEntity.getHashed_id();
					userName = liveEntity.getUser().getName();
					universityName = liveEntity.getUser().getUniversity().getName();
					createdTime = liveEntity.getCreated_time();
					avatarUrl = liveEntity.getUser().getAvatar();
					replayMode = liveEntity.getReplay();
					if (liveEntity.getUser().getId().equals(AppApplication.getInstance().getUserEntity().getId())) {
						isOwner = true;
					}else {
						isOwner = false;
					}

					onCreate();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				// 网络异常
				hideLoading();
				showToast(getResources()
						.getString(R.string.common_error_friendly_msg));
			}
		});
	}
	
	/**
	 * Re-fetches the details after playback stops and fills the end panel's title, audience and
	 * star counts. It refreshes the fields but restarts nothing.
	 */
	private void refreshLiveInfo(String hashedId) {
		RetrofitService.getInstance().getLive(hashedId,
				new Callback<LiveEntity>() {
					@Override
					public void success(LiveEntity liveEntity,
							Response response) {

						if (isFinishing()) {
							return;
						}
						if (liveEntity != null) {
						
							LivePlayerActivity.this.liveEntity = liveEntity;
							url = liveEntity.getUrl();
							LivePlayerActivity.this.hashedId = liveEntity
									.getHashed_id();
							userName = liveEntity.getUser().getName();
							universityName = liveEntity.getUser()
									.getUniversity().getName();
							createdTime = liveEntity.getCreated_time();
							avatarUrl = liveEntity.getUser().getAvatar();
							replayMode = liveEntity.getReplay();
							if (liveEntity
									.getUser()
									.getId()
									.equals(AppApplication.getInstance()
											.getUserEntity().getId())) {
								isOwner = true;
							} else {
								isOwner = false;
							}

							replayName.setText("校花"+userName+"的直播");
							replayBrowseNum.setText(liveEntity.getAudience_num());
							replayStarNum.setText(liveEntity.getStar_num());
							Log.i("zl", "This time mills.."+System.currentTimeMillis()+"-----"+liveEntity.getCreated_time());
			
								
						}
					}

					@Override
					public void failure(RetrofitError error) {
						// 网络异常
						if (isShowLoading()) {
							hideLoading();
						}
						showToast(getResources()
								.getString(R.string.common_error_friendly_msg));
					}
				});
	}


	private void loadLiveInfo(String hashedId) {
		RetrofitService.getInstance().getLive(hashedId, new Callback<LiveEntity>() {
			@Override
			public void success(LiveEntity liveEntity, Response response) {
				if (isFinishing())
				{
					return;
				}
				if (liveEntity != null)
				{

					LivePlayerActivity.this.liveEntity = liveEntity;
					url = liveEntity.getUrl();
					TLog.i("zl", "This url is..."+url);
					LivePlayerActivity.this.hashedId = liveEntity.getHashed_id();
					userName = liveEntity.getUser().getName();
					universityName = liveEntity.getUser().getUniversity().getName();
					createdTime = liveEntity.getCreated_time();
					avatarUrl = liveEntity.getUser().getAvatar();
					replayMode = liveEntity.getReplay();
					if (liveEntity.getUser().getId().equals(AppApplication.getInstance().getUserEntity().getId())) {
						isOwner = true;
					}else {
						isOwner = false;
					}
					
					onCreate();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				// 网络异常
				hideLoading();
				showToast(getResources()
						.getString(R.string.common_error_friendly_msg));


			}
		});
	}


	/**
	 * Handles the keyboard's send action the same way as the send button; returning true consumes
	 * it, and other actions pass through.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// 判断actionId为发送键
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			// 调用隐藏软键盘方法
			if (manager.isActive()) {
				manager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
			String comment = liveComment.getText().toString();
			if (comment.equals("")) {
				showToast("输入内容不能为空");
			} else {

				sendInteractiveAction(hashedId, 1, liveComment.getText().toString());
				LiveMessageEntity message = new LiveMessageEntity();
				message.setCmd(liveComment.getText().toString());

				message.setName(AppApplication.getInstance().getUserEntity().getName());
				message.setUrl(AppApplication.getInstance().getUserEntity().getAvatar());

				messageEntities.add(message);

				message2.setLiveMessageList(messageEntities);
				listView.setSelection(listView.getAdapter().getCount() - 1);

				liveComment.getText().clear();
			}
			return true;
		}
		return false;
	}
	

	/**
	 * Applies server push entries in order. Type 0 is a join: the count is updated, and unless it
	 * is the current user, a join message and a spectator entry are added. Type 1 is a comment
	 * from another user. Type 3 is a leave, which removes the matching spectator. Type 2 carries a
	 * new praise total.
	 */
	private void pollLivePush(String mHashedId) {

		RetrofitService.getInstance().getLivePushes(mHashedId, new Callback<LivePushsEntity>() {
			@Override
			public void success(LivePushsEntity liveEntity, Response response) {
				if (liveEntity != null) {

					for (int i = 0; i < liveEntity.getLive().size(); i++) {
						switch (liveEntity.getLive().get(i).getType()) {
						case 0:

							TLog.i("zl", "This is type of 0...."+liveEntity.getLive().size()+spectatorList.size());
							if (liveUserNum!=null) {
								liveUserNum.setText(String.valueOf(liveEntity
										.getLive().get(i).getSum()));
							}
							
							// 用户in
							if (!liveEntity
									.getLive()
									.get(i)
									.getUser()
									.getId()
									.equals(AppApplication.getInstance()
											.getUserEntity().getId())) {
								AttendancesEntity mAttendancesEntity = new AttendancesEntity();
								mAttendancesEntity.setAvatar(liveEntity.getLive()
										.get(i).getUser().getAvatar());
								mAttendancesEntity.setId(liveEntity.getLive()
										.get(i).getUser().getId());
								mAttendancesEntity.setName(liveEntity.getLive()
										.get(i).getUser().getName());
								LiveMessageEntity message = new LiveMessageEntity();
								message.setCmd("加入了房间");
								message.setName(liveEntity.getLive().get(i)
										.getUser().getName());
								message.setUrl(liveEntity.getLive().get(i).getUser()
										.getAvatar());
								if (messageEntities!=null && listView!=null) {
									messageEntities.add(message);
									message2.setLiveMessageList(messageEntities);
									listView.setSelection(listView.getAdapter()
											.getCount() - 1);
								}
								spectatorList.add(mAttendancesEntity);
								if (spectatorAdapter != null)
								{
									spectatorAdapter.notifyDataSetChanged();
								}
								
							}
							break;
						case 1:

							// 用户评论
							if (!liveEntity
									.getLive()
									.get(i)
									.getUser()
									.getId()
									.equals(AppApplication.getInstance()
											.getUserEntity().getId())) {
								LiveMessageEntity message1 = new LiveMessageEntity();
								message1.setCmd(liveEntity.getLive().get(i)
										.getContent());
								message1.setName(liveEntity.getLive().get(i)
										.getUser().getName());
								message1.setUrl(liveEntity.getLive().get(i).getUser()
										.getAvatar());
								
								if (messageEntities!=null && listView!=null) {								
									messageEntities.add(message1);								
									message2.setLiveMessageList(messageEntities);								
									listView.setSelection(listView.getAdapter().getCount() - 1);
									
								}
							}
							break;

						case 3:
							// 用户out
							
							if (spectatorList!=null && liveUserNum!=null && spectatorAdapter!=null) {
								for (int j = 0; j < spectatorList.size(); j++) {
									if (spectatorList.get(j).getId()
											.equals(liveEntity.getLive().get(i)
													.getUser().getId())) {
										liveUserNum.setText(String.valueOf(liveEntity
												.getLive().get(i).getSum()));
										spectatorList.remove(spectatorList.get(j));
										spectatorAdapter.notifyDataSetChanged();
									}
								}
							}
							
							break;
						case 2:

							TLog.i("zl", "This is number..."+praiseTotal+"-----"+Integer.valueOf(livePraiseNum.getText().toString()));
							
							praiseTotal = Integer.valueOf(liveEntity.getLive()
									.get(i).getSum());
							if (livePraiseNum!=null) {
								// Animates one heart per star by which the total exceeds the
								// displayed label, then shows the total; a total at or below the
								// label changes nothing. For example, label 12 and sum 15 give
								// three hearts and "15".
								if (praiseTotal-Integer.valueOf(livePraiseNum.getText().toString())>0) {
									for (int j = 0; j< praiseTotal-Integer.valueOf(livePraiseNum.getText().toString()); j++) {
										try {
											liveZan.addFavor();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									livePraiseNum.setText(String.valueOf(Integer.valueOf(liveEntity
											.getLive().get(i).getSum())));

								}
							}
							
							break;
						default:
							break;
						}

					}
				}
			}

			@Override
			public void failure(RetrofitError error) {
			}
		});
	}

	private void showReportDialog() {

		// The chosen item's text itself is sent as the report reason.
		String[] reportItem = new String[] { "色情", "恶意营销", "侮辱诋毁", "其他" };
		Dialog.showListDialog(mContext, "请选择举报类型", reportItem,
				new Dialog.DialogItemClickListener() {
					@Override
					public void confirm(String cmd) {
						submitReport(cmd);
					}
				});
	}

	private void submitReport(String text) {
		RetrofitService.getInstance().reportLive(text, hashedId, new Callback<NetBaseEntity>() {
			@Override
			public void success(NetBaseEntity addInteractionEntity, Response response) {

				if (addInteractionEntity != null && addInteractionEntity.getStatus() == 0) {
					showToast("举报成功");
				}

			}

			@Override
			public void failure(RetrofitError error) {
				showToast("举报失败");
			}
		});
	}

	private void hideLiveControls() {

		liveCommentImage.setVisibility(View.GONE);
		liveShare.setVisibility(View.GONE);
		liveComment.setVisibility(View.GONE);
		replayTableRow.setVisibility(View.VISIBLE);
	}

	private void showLiveControls() {

		liveFl.setVisibility(View.VISIBLE);
		liveRl.setVisibility(View.VISIBLE);
		liveCommentImage.setVisibility(View.VISIBLE);
		liveShare.setVisibility(View.VISIBLE);
		liveComment.setVisibility(View.VISIBLE);
		replayTableRow.setVisibility(View.GONE);
	}

	private void showDeleteDialog() {

		Dialog.showSelectDialog(mContext, "删除", "您确定要删除该视频?", new Dialog.DialogClickListener() {
			@Override
			public void confirm() {
				deleteVideo();
			}

			@Override
			public void cancel() {

			}
		});
	}

	/**
	 * Status 0 means the video was deleted: the result extra headline_change_delate is set and the
	 * activity closes.
	 */
	private void deleteVideo() {
		RetrofitService.getInstance().deleteLive(hashedId, new Callback<NetBaseEntity>() {
			@Override
			public void success(NetBaseEntity netBaseEntity, Response response) {
				TLog.i("zl", "This response is.." + response);
				if (netBaseEntity != null && netBaseEntity.getStatus() == 0) {
					videoDeleted = true;
					setDeleteResult();
					showToast("视频删除成功");
					if (!isFinishing()) {
						finish();
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {
				TLog.i("zl", "This response is.." + error);
				showToast("视频删除失败");
			}
		});
	}
	
	private void setDeleteResult() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("headline_change_delate", videoDeleted);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
	}
	

	private int count = 0;


	/**
	 * Drives the replay seek bar: a Timer posts code 14 every second, and refresh maps the player
	 * position to progress in thousandths of totalDuration. startTimer creates a new Timer on each
	 * call and stopTimer cancels only the latest one.
	 */
	private class SeekUpdater {

		public SeekUpdater() {
		}

		public void startTimer() {
			seekTimer = new Timer();
			seekTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(14);
				}

			}, 1000, 1000);
		}

		public void stopTimer() {
			if (seekTimer!=null) {
				seekTimer.cancel();
			}
			
		}

		public void refresh() {
			long current_pos= 0;
			if (player!=null) {
				current_pos = player.getCurrentPosition();
			}
			
			TLog.i("zl", "This current position is..."+current_pos);
			if (totalDuration != 0) {
				// For example, 30000 ms of 120000 gives 250. This is skipped while totalDuration
				// is 0, before onReplayReady has run.
				int position = (int) (1000 * current_pos / totalDuration);
				if (replayProgressBar != null) {
					replayProgressBar.setProgress(position);
				}
			}
		}

	}

}
