/*
 * Binds LivePlayerActivityMilaNix's view fields and later releases them. inject resolves each id
 * against source through the ButterKnife Finder and casts the view to the field's class. reset
 * writes null to the same 32 fields in the same order. A field added to or dropped from one method
 * must get the same change in the other. inject has to run after the activity's layout is in place
 * and before any bound field is used.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.support.v7.widget.RecyclerView;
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

import butterknife.ButterKnife;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.widget.RoundImageView;
import com.tormetix.app.schoolbeautycome.widget.livepraiseview.FavorLayout;

import tv.danmaku.ijk.media.widget.VideoView;

/**
 * Binds LivePlayerActivityMilaNix's view fields by id, using most of the same ids as the HuanXin
 * injector. It adds mVideo and has no poor-network or reward views. Each cast must match the view
 * class in this activity's layout.
 */
public class LivePlayerActivityMilaNix$$ViewInjector {
    /**
     * A missing id makes findRequiredView throw, with the field description from its third
     * argument in the message. A view of the wrong class makes the cast throw ClassCastException.
     * In both cases the fields after the failing line stay unassigned.
     */
    public static void inject(ButterKnife.Finder finder, final LivePlayerActivityMilaNix activity, Object source) {
        activity.livePraise = (ImageView)finder.findRequiredView(source, R.id.live_praise, "field 'livePraise'");
        activity.liveUserNum = (TextView)finder.findRequiredView(source, R.id.live_user_number, "field 'liveUserNum'");
        activity.livePraiseNum = (TextView)finder.findRequiredView(source, R.id.live_praise_num, "field 'livePraiseNum'");
        activity.liveSpectators = (RecyclerView)finder.findRequiredView(source, R.id.live_spectators, "field 'liveSpectators'");
        activity.livePraiseLL = (LinearLayout)finder.findRequiredView(source, R.id.live_praise_ll, "field 'livePraiseLL'");
        // live_zan and live_image (three lines below) must be the app's FavorLayout and
        // RoundImageView classes, or subclasses of them, in this activity's layout.
        activity.liveZan = (FavorLayout)finder.findRequiredView(source, R.id.live_zan, "field 'liveZan'");
        activity.liveComment = (EditText)finder.findRequiredView(source, R.id.live_comment_edit, "field 'liveComment'");
        activity.listView = (ListView)finder.findRequiredView(source, R.id.live_message_list, "field 'listView'");
        activity.liveUserHead = (RoundImageView)finder.findRequiredView(source, R.id.live_image, "field 'liveUserHead'");
        activity.liveUserName = (TextView)finder.findRequiredView(source, R.id.live_name, "field 'liveUserName'");
        activity.liveUserSchool = (TextView)finder.findRequiredView(source, R.id.live_school, "field 'liveUserSchool'");
        activity.liveTime = (TextView)finder.findRequiredView(source, R.id.live_time, "field 'liveTime'");
        activity.liveReport = (ImageView)finder.findRequiredView(source, R.id.live_report, "field 'liveReport'");
        // For this cast to succeed, the view at live_fl in this activity's layout must be a
        // FrameLayout or a subclass of it.
        activity.liveFl = (FrameLayout)finder.findRequiredView(source, R.id.live_fl, "field 'liveFl'");
        activity.liveRl = (RelativeLayout)finder.findRequiredView(source, R.id.live_rl, "field 'liveRl'");
        // As in the other injector, liveShare is paired with the id live_send, not with an id of
        // its own name.
        activity.liveShare = (ImageView)finder.findRequiredView(source, R.id.live_send, "field 'liveShare'");
        activity.liveCommentImage = (ImageView)finder.findRequiredView(source, R.id.live_comment_image, "field 'liveCommentImage'");
        activity.livePlayerRl = (RelativeLayout)finder.findRequiredView(source, R.id.live_player_rl, "field 'livePlayerRl'");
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
        activity.replayFinish = (Button)finder.findRequiredView(source, R.id.btn_finish, "field 'replayFinish'");
        // mVideo is the VideoView from tv.danmaku.ijk.media.widget, not android.widget.VideoView.
        // The element at activity_watch_videoview must be that class, or the cast fails and the
        // last two fields stay unassigned.
        activity.mVideo = (VideoView)finder.findRequiredView(source, R.id.activity_watch_videoview, "field 'mVideo'");
        activity.liveAttention = (TextView)finder.findRequiredView(source, R.id.live_attention_txt, "field 'liveAttention'");
        activity.liveLl = (RelativeLayout)finder.findRequiredView(source, R.id.live_ll, "field 'liveLl'");
    }

    /**
     * Clears each field set by inject, mVideo included, without any lookups, so it completes even
     * after a partial inject. Reads of these fields after this call see null.
     */
    public static void reset(LivePlayerActivityMilaNix activity) {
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
        activity.mVideo = null;
        activity.liveAttention = null;
        activity.liveLl = null;
    }
}
