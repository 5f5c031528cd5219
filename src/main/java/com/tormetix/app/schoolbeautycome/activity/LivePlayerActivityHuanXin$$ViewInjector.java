/*
 * Binds every view field of LivePlayerActivityHuanXin to a view in its layout, and later clears
 * those fields again. inject looks up each resource id in source through the ButterKnife Finder,
 * casts the view to the field's declared class and stores it on the activity. reset writes null to
 * the same fields and does no lookups. The two methods share only the activity's fields, so a
 * field added to or removed from one method needs the same change in the other. Otherwise the
 * field is never assigned or keeps its view after reset. inject must run once the layout is in
 * place and before any of these fields is read.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.widget.RoundImageView;
import com.tormetix.app.schoolbeautycome.widget.livepraiseview.FavorLayout;

public class LivePlayerActivityHuanXin$$ViewInjector {
    /**
     * findRequiredView throws when source has no view with the given id, and its message names the
     * field from the third argument, so a layout that lacks any id here fails during injection
     * instead of with a later null access. The assignments run top to bottom, so a failure partway
     * leaves the earlier fields set and the later ones untouched.
     */
    public static void inject(ButterKnife.Finder finder, final LivePlayerActivityHuanXin activity, Object source) {
        // Each cast is checked only at runtime: if the view found at an id is not the cast class
        // or a subclass of it, a ClassCastException stops injection on that line.
        activity.livePraise = (ImageView)finder.findRequiredView(source, R.id.live_praise, "field 'livePraise'");
        activity.liveUserNum = (TextView)finder.findRequiredView(source, R.id.live_user_number, "field 'liveUserNum'");
        activity.livePraiseNum = (TextView)finder.findRequiredView(source, R.id.live_praise_num, "field 'livePraiseNum'");
        // The cast is to the support-library RecyclerView, so live_spectators must be declared
        // with that class, or a subclass of it, in the layout.
        activity.liveSpectators = (RecyclerView)finder.findRequiredView(source, R.id.live_spectators, "field 'liveSpectators'");
        activity.livePraiseLL = (LinearLayout)finder.findRequiredView(source, R.id.live_praise_ll, "field 'livePraiseLL'");
        // FavorLayout and RoundImageView two lines below are the app's own widgets, so the layout
        // must use exactly those classes, or subclasses, at live_zan and live_image.
        activity.liveZan = (FavorLayout)finder.findRequiredView(source, R.id.live_zan, "field 'liveZan'");
        activity.liveComment = (EditText)finder.findRequiredView(source, R.id.live_comment_edit, "field 'liveComment'");
        activity.listView = (ListView)finder.findRequiredView(source, R.id.live_message_list, "field 'listView'");
        activity.liveUserHead = (RoundImageView)finder.findRequiredView(source, R.id.live_image, "field 'liveUserHead'");
        activity.liveUserName = (TextView)finder.findRequiredView(source, R.id.live_name, "field 'liveUserName'");
        activity.liveUserSchool = (TextView)finder.findRequiredView(source, R.id.live_school, "field 'liveUserSchool'");
        activity.liveTime = (TextView)finder.findRequiredView(source, R.id.live_time, "field 'liveTime'");
        activity.liveReport = (ImageView)finder.findRequiredView(source, R.id.live_report, "field 'liveReport'");
        // live_fl is cast to RelativeLayout here, while the MilaNix injector casts the same id to
        // FrameLayout. Each activity's layout must declare the type its own injector expects.
        activity.liveFl = (RelativeLayout)finder.findRequiredView(source, R.id.live_fl, "field 'liveFl'");
        activity.liveRl = (RelativeLayout)finder.findRequiredView(source, R.id.live_rl, "field 'liveRl'");
        // The field and the id have different names: liveShare is bound to live_send. Renaming
        // either one means keeping this pairing by hand.
        activity.liveShare = (ImageView)finder.findRequiredView(source, R.id.live_send, "field 'liveShare'");
        activity.liveCommentImage = (ImageView)finder.findRequiredView(source, R.id.live_comment_image, "field 'liveCommentImage'");
        activity.livePlayerRl = (RelativeLayout)finder.findRequiredView(source, R.id.live_player_rl, "field 'livePlayerRl'");
        // The replay views are required like all the others, so the layout must contain each of
        // these ids even when they are not shown.
        activity.replayTableRow = (TableRow)finder.findRequiredView(source, R.id.replay_progress_tr, "field 'replayTableRow'");
        activity.replayPlay = (ImageView)finder.findRequiredView(source, R.id.replay_play, "field 'replayPlay'");
        activity.replayTotalTime = (TextView)finder.findRequiredView(source, R.id.replay_total_time, "field 'replayTotalTime'");
        activity.replayProgressBar = (SeekBar)finder.findRequiredView(source, R.id.replay_progressbar, "field 'replayProgressBar'");
        activity.replayRoot = (RelativeLayout)finder.findRequiredView(source, R.id.rl_replay, "field 'replayRoot'");
        activity.replayBackLook = (ImageView)finder.findRequiredView(source, R.id.iv_backlook, "field 'replayBackLook'");
        activity.replayTime = (TextView)finder.findRequiredView(source, R.id.tv_time, "field 'replayTime'");
        activity.replayName = (TextView)finder.findRequiredView(source, R.id.tv_name_replay, "field 'replayName'");
        activity.replayBrowseNum = (TextView)finder.findRequiredView(source, R.id.tv_browse_num, "field 'replayBrowseNum'");
        activity.replayStarNum = (TextView)finder.findRequiredView(source, R.id.tv_star_num, "field 'replayStarNum'");
        // replayFinish is the only Button in this binding, so btn_finish must be a Button or a
        // subclass of it.
        activity.replayFinish = (Button)finder.findRequiredView(source, R.id.btn_finish, "field 'replayFinish'");
        activity.liveAttention = (TextView)finder.findRequiredView(source, R.id.live_attention_txt, "field 'liveAttention'");
        activity.liveLl = (RelativeLayout)finder.findRequiredView(source, R.id.live_ll, "field 'liveLl'");
        // The poor-network views and both reward groups below are bound only by this injector; the
        // MilaNix injector has no lines for them.
        activity.poorNetwork = (RelativeLayout)finder.findRequiredView(source, R.id.rl_poor_network, "field 'poorNetwork'");
        // The field is spelled poorNetworkColse, and the activity's declaration must match that
        // spelling for this assignment to compile.
        activity.poorNetworkColse = (ImageView)finder.findRequiredView(source, R.id.iv_poor_network_close, "field 'poorNetworkColse'");
        // The bottom reward group binds eight views: root, head image, user name, cat image,
        // message, count, the LinearLayout around the cat, and the x label. Each id ends in
        // _bottom.
        activity.rewardRootBottom = (RelativeLayout)finder.findRequiredView(source, R.id.rl_live_reward_bottom, "field 'rewardRootBottom'");
        activity.rewardIconBottom = (ImageView)finder.findRequiredView(source, R.id.live_reward_user_head_bottom, "field 'rewardIconBottom'");
        activity.rewardUserNameBottom = (TextView)finder.findRequiredView(source, R.id.live_reward_user_name_bottom, "field 'rewardUserNameBottom'");
        activity.rewardCatBottom = (ImageView)finder.findRequiredView(source, R.id.iv_reward_cat_bottom, "field 'rewardCatBottom'");
        activity.rewardMessageBottom = (TextView)finder.findRequiredView(source, R.id.live_item_message_reward_bottom, "field 'rewardMessageBottom'");
        activity.rewardNumBottom = (TextView)finder.findRequiredView(source, R.id.tv_reward_num_bottom, "field 'rewardNumBottom'");
        activity.rewardLLBottom = (LinearLayout)finder.findRequiredView(source, R.id.ll_reward_cat_bottom, "field 'rewardLLBottom'");
        activity.rewardXBottom = (TextView)finder.findRequiredView(source, R.id.tv_reward_x_bottom, "field 'rewardXBottom'");
        // The middle group binds the same eight view classes in the same order as the bottom
        // group, with ids ending in _middle. A view added to only one group leaves the two unlike
        // each other.
        activity.rewardRootMiddle = (RelativeLayout)finder.findRequiredView(source, R.id.rl_live_reward_middle, "field 'rewardRootMiddle'");
        activity.rewardIconMiddle = (ImageView)finder.findRequiredView(source, R.id.live_reward_user_head_middle, "field 'rewardIconMiddle'");
        activity.rewardUserNameMiddle = (TextView)finder.findRequiredView(source, R.id.live_reward_user_name_middle, "field 'rewardUserNameMiddle'");
        activity.rewardCatMiddle = (ImageView)finder.findRequiredView(source, R.id.iv_reward_cat_middle, "field 'rewardCatMiddle'");
        activity.rewardMessageMiddle = (TextView)finder.findRequiredView(source, R.id.live_item_message_reward_middle, "field 'rewardMessageMiddle'");
        activity.rewardNumMiddle = (TextView)finder.findRequiredView(source, R.id.tv_reward_num_middle, "field 'rewardNumMiddle'");
        activity.rewardLLMiddle = (LinearLayout)finder.findRequiredView(source, R.id.ll_reward_cat_middle, "field 'rewardLLMiddle'");
        activity.rewardXMiddle = (TextView)finder.findRequiredView(source, R.id.tv_reward_x_middle, "field 'rewardXMiddle'");
    }

    /**
     * Nulls each field that inject assigns, in the same order. The activity then no longer holds
     * references to the views. It does no lookups, so it runs without error even if inject stopped
     * partway. Code that runs after reset must treat these fields as possibly null.
     */
    public static void reset(LivePlayerActivityHuanXin activity) {
        activity.livePraise = null;
        activity.liveUserNum = null;
        activity.livePraiseNum = null;
        activity.liveSpectators = null;
        activity.livePraiseLL = null;
        activity.liveZan = null;
        activity.liveComment = null;
        activity.listView = null;
        activity.liveUserHead = null;
        activity.liveUserName = null;
        activity.liveUserSchool = null;
        activity.liveTime = null;
        activity.liveReport = null;
        activity.liveFl = null;
        activity.liveRl = null;
        activity.liveShare = null;
        activity.liveCommentImage = null;
        activity.livePlayerRl = null;
        activity.replayTableRow = null;
        activity.replayPlay = null;
        activity.replayTotalTime = null;
        activity.replayProgressBar = null;
        activity.replayRoot = null;
        activity.replayBackLook = null;
        activity.replayTime = null;
        activity.replayName = null;
        activity.replayBrowseNum = null;
        activity.replayStarNum = null;
        activity.replayFinish = null;
        activity.liveAttention = null;
        activity.liveLl = null;
        activity.poorNetwork = null;
        activity.poorNetworkColse = null;
        activity.rewardRootBottom = null;
        activity.rewardIconBottom = null;
        activity.rewardUserNameBottom = null;
        activity.rewardCatBottom = null;
        activity.rewardMessageBottom = null;
        activity.rewardNumBottom = null;
        activity.rewardLLBottom = null;
        activity.rewardXBottom = null;
        activity.rewardRootMiddle = null;
        activity.rewardIconMiddle = null;
        activity.rewardUserNameMiddle = null;
        activity.rewardCatMiddle = null;
        activity.rewardMessageMiddle = null;
        activity.rewardNumMiddle = null;
        activity.rewardLLMiddle = null;
        activity.rewardXMiddle = null;
    }
}
