/*
 * Binds LivePlayerActivity's view fields to the views of its inflated layout, then later releases
 * them. inject looks up each view by resource id through the ButterKnife finder, casts it to the
 * field's declared type and stores it on the target. reset sets the same fields back to null. The
 * two methods cover the same fields, and inject has to run before the activity reads any of them.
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

/**
 * Holds only static methods and is paired with LivePlayerActivity through its class name, so
 * renaming either side breaks the pairing that ButterKnife relies on.
 */
public class LivePlayerActivity$$ViewInjector
{
    /**
     * Every lookup is required: a layout that lacks one of these ids fails here with an error
     * naming the field in the quoted string, rather than leaving a null field. The casts are not
     * checked against the layout, so a view whose type differs from the field's type throws
     * ClassCastException at injection time.
     */
    public static void inject(ButterKnife.Finder finder, final LivePlayerActivity target, Object source)
    {
        // source is whatever the finder searches for views, for example the activity itself;
        // target only receives the results.
        target.livePraise = (ImageView) finder.findRequiredView(source, R.id.live_praise, "field 'livePraise'");
        target.liveUserNum = (TextView) finder.findRequiredView(source, R.id.live_user_number, "field 'liveUserNum'");
        target.livePraiseNum = (TextView) finder.findRequiredView(source, R.id.live_praise_num, "field 'livePraiseNum'");
        target.liveSpectators = (RecyclerView) finder.findRequiredView(source, R.id.live_spectators, "field 'liveSpectators'");
        target.livePraiseLL = (LinearLayout) finder.findRequiredView(source, R.id.live_praise_ll, "field 'livePraiseLL'");
        target.liveZan = (FavorLayout) finder.findRequiredView(source, R.id.live_zan, "field 'liveZan'");
        target.liveComment = (EditText) finder.findRequiredView(source, R.id.live_comment_edit, "field 'liveComment'");
        target.listView = (ListView) finder.findRequiredView(source, R.id.live_message_list, "field 'listView'");
        // RoundImageView and FavorLayout are the app's own widgets, so the ids here must point at
        // those classes in the layout and not at plain views.
        target.liveUserHead = (RoundImageView) finder.findRequiredView(source, R.id.live_image, "field 'liveUserHead'");
        target.liveUserName = (TextView) finder.findRequiredView(source, R.id.live_name, "field 'liveUserName'");
        target.liveUserSchool = (TextView) finder.findRequiredView(source, R.id.live_school, "field 'liveUserSchool'");
        target.liveTime = (TextView) finder.findRequiredView(source, R.id.live_time, "field 'liveTime'");
        target.liveReport = (ImageView) finder.findRequiredView(source, R.id.live_report, "field 'liveReport'");
        target.liveFl = (RelativeLayout) finder.findRequiredView(source, R.id.live_fl, "field 'liveFl'");
        target.liveRl = (RelativeLayout) finder.findRequiredView(source, R.id.live_rl, "field 'liveRl'");
        // Field names and ids do not always match: live_send is bound to liveShare, live_image to
        // liveUserHead and live_fl to liveFl.
        target.liveShare = (ImageView) finder.findRequiredView(source, R.id.live_send, "field 'liveShare'");
        target.liveCommentImage = (ImageView) finder.findRequiredView(source, R.id.live_comment_image, "field 'liveCommentImage'");
        target.livePlayerRl = (RelativeLayout) finder.findRequiredView(source, R.id.live_player_rl, "field 'livePlayerRl'");
        // The fields from here on belong to the replay controls, the end-of-video panel and the
        // poor-network panel that the activity shows or hides by mode.
        target.replayTableRow = (TableRow) finder.findRequiredView(source, R.id.replay_progress_tr, "field 'replayTableRow'");
        target.replayPlay = (ImageView) finder.findRequiredView(source, R.id.replay_play, "field 'replayPlay'");
        target.replayTotalTime = (TextView) finder.findRequiredView(source, R.id.replay_total_time, "field 'replayTotalTime'");
        target.replayProgressBar = (SeekBar) finder.findRequiredView(source, R.id.replay_progressbar, "field 'replayProgressBar'");
        target.replayRoot = (RelativeLayout) finder.findRequiredView(source, R.id.rl_replay, "field 'replayRoot'");
        target.replayBackLook = (ImageView) finder.findRequiredView(source, R.id.iv_backlook, "field 'replayBackLook'");
        target.replayTime = (TextView) finder.findRequiredView(source, R.id.tv_time, "field 'replayTime'");
        target.replayName = (TextView) finder.findRequiredView(source, R.id.tv_name_replay, "field 'replayName'");
        target.replayBrowseNum = (TextView) finder.findRequiredView(source, R.id.tv_browse_num, "field 'replayBrowseNum'");
        target.replayStarNum = (TextView) finder.findRequiredView(source, R.id.tv_star_num, "field 'replayStarNum'");
        target.replayFinish = (Button) finder.findRequiredView(source, R.id.btn_finish, "field 'replayFinish'");
        target.poorNetwork = (RelativeLayout) finder.findRequiredView(source, R.id.rl_poor_network, "field 'poorNetwork'");
        target.poorNetworkColse = (ImageView) finder.findRequiredView(source, R.id.iv_poor_network_close, "field 'poorNetworkColse'");
    }

    /**
     * Drops every reference that inject stored, so the views can be collected once the layout is
     * gone. Afterwards the activity sees null in each of these fields, and its null checks on
     * fields such as replayRoot and poorNetwork guard against that.
     */
    public static void reset(LivePlayerActivity target)
    {
        target.livePraise = null;
        target.liveUserNum = null;
        target.livePraiseNum = null;
        target.liveSpectators = null;
        target.livePraiseLL = null;
        target.liveZan = null;
        target.liveComment = null;
        target.listView = null;
        target.liveUserHead = null;
        target.liveUserName = null;
        target.liveUserSchool = null;
        target.liveTime = null;
        target.liveReport = null;
        target.liveFl = null;
        target.liveRl = null;
        target.liveShare = null;
        target.liveCommentImage = null;
        target.livePlayerRl = null;
        target.replayTableRow = null;
        target.replayPlay = null;
        target.replayTotalTime = null;
        target.replayProgressBar = null;
        target.replayRoot = null;
        target.replayBackLook = null;
        target.replayTime = null;
        target.replayName = null;
        target.replayBrowseNum = null;
        target.replayStarNum = null;
        target.replayFinish = null;
        target.poorNetwork = null;
        target.poorNetworkColse = null;
    }
}
