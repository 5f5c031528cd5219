/*
 * Binds LiveActivityHuanXin's fields to views in source by id and later clears them. inject finds
 * each view with findRequiredView and casts it to the field's type, and reset sets every field
 * that inject assigned back to null. The fields fall into three groups. The first holds the live
 * screen's controls, such as viewer count, spectator list, praise counter, comment, send, share,
 * shoot and delete. The other two are parallel reward areas, bottom and middle, each bound to
 * eight views. A field added to one method needs the matching line in the other so that reset
 * keeps pace with inject.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tormetix.app.schoolbeautycome.R;

public class LiveActivityHuanXin$$ViewInjector {
  /**
   * findRequiredView throws, with the quoted field name in its message, if source lacks an id. A
   * layout missing any of these ids therefore fails here instead of leaving a field null.
   */
  public static void inject(ButterKnife.Finder finder, final LiveActivityHuanXin target, Object source) {
    target.liveUserNum = (TextView) finder.findRequiredView(source, R.id.live_user_number, "field 'liveUserNum'");
    target.liveSpectators = (RecyclerView) finder.findRequiredView(source, R.id.rv_spectators, "field 'liveSpectators'");
    target.livePraiseNum = (TextView) finder.findRequiredView(source, R.id.live_praise_num, "field 'livePraiseNum'");
    target.livePraiseLL = (LinearLayout) finder.findRequiredView(source, R.id.live_praise_ll, "field 'livePraiseLL'");
    target.relativeLayout = (RelativeLayout) finder.findRequiredView(source, R.id.live_rl, "field 'relativeLayout'");
    // frameLayout is filled from live_fl_bottom and cast to RelativeLayout, so its declared type
    // has to accept a RelativeLayout.
    target.frameLayout = (RelativeLayout) finder.findRequiredView(source, R.id.live_fl_bottom, "field 'frameLayout'");
    target.liveCommentImg = (ImageView) finder.findRequiredView(source, R.id.live_comment_image, "field 'liveCommentImg'");
    target.liveSend = (ImageView) finder.findRequiredView(source, R.id.live_send, "field 'liveSend'");
    target.liveLayout = (FrameLayout) finder.findRequiredView(source, R.id.live_layout, "field 'liveLayout'");
    target.live_share_weixin = (ImageView) finder.findRequiredView(source, R.id.share_weixin, "field 'live_share_weixin'");
    target.liveBtn = (Button) finder.findRequiredView(source, R.id.btn_live, "field 'liveBtn'");
    target.live_share_friend = (ImageView) finder.findRequiredView(source, R.id.share_friend, "field 'live_share_friend'");
    target.liveShootImg = (ImageView) finder.findRequiredView(source, R.id.live_shoot_img, "field 'liveShootImg'");
    target.liveShoot = (TextView) finder.findRequiredView(source, R.id.live_camera, "field 'liveShoot'");
    target.liveDelImg = (ImageView) finder.findRequiredView(source, R.id.live_delete_img, "field 'liveDelImg'");
    //下面为礼物区域控件id的绑定
    target.rewardRootBottom = (RelativeLayout) finder.findRequiredView(source, R.id.rl_live_reward_bottom, "field 'rewardRootBottom'");
    target.rewardIconBottom = (ImageView) finder.findRequiredView(source, R.id.live_reward_user_head_bottom, "field 'rewardIconBottom'");
    target.rewardUserNameBottom = (TextView) finder.findRequiredView(source, R.id.live_reward_user_name_bottom, "field 'rewardUserNameBottom'");
    target.rewardCatBottom = (ImageView) finder.findRequiredView(source, R.id.iv_reward_cat_bottom, "field 'rewardCatBottom'");
    target.rewardMessageBottom = (TextView) finder.findRequiredView(source, R.id.live_item_message_reward_bottom, "field 'rewardMessageBottom'");
    target.rewardNumBottom = (TextView) finder.findRequiredView(source, R.id.tv_reward_num_bottom, "field 'rewardNumBottom'");
    target.rewardLLBottom = (LinearLayout) finder.findRequiredView(source, R.id.ll_reward_cat_bottom, "field 'rewardLLBottom'");
    target.rewardXBottom = (TextView) finder.findRequiredView(source, R.id.tv_reward_x_bottom, "field 'rewardXBottom'");

    // The middle reward area mirrors the bottom group role for role, with ids ending in _middle.
    target.rewardRootMiddle = (RelativeLayout) finder.findRequiredView(source, R.id.rl_live_reward_middle, "field 'rewardRootMiddle'");
    target.rewardIconMiddle = (ImageView) finder.findRequiredView(source, R.id.live_reward_user_head_middle, "field 'rewardIconMiddle'");
    target.rewardUserNameMiddle = (TextView) finder.findRequiredView(source, R.id.live_reward_user_name_middle, "field 'rewardUserNameMiddle'");
    target.rewardCatMiddle = (ImageView) finder.findRequiredView(source, R.id.iv_reward_cat_middle, "field 'rewardCatMiddle'");
    target.rewardMessageMiddle = (TextView) finder.findRequiredView(source, R.id.live_item_message_reward_middle, "field 'rewardMessageMiddle'");
    target.rewardNumMiddle = (TextView) finder.findRequiredView(source, R.id.tv_reward_num_middle, "field 'rewardNumMiddle'");
    target.rewardLLMiddle = (LinearLayout) finder.findRequiredView(source, R.id.ll_reward_cat_middle, "field 'rewardLLMiddle'");
    target.rewardXMiddle = (TextView) finder.findRequiredView(source, R.id.tv_reward_x_middle, "field 'rewardXMiddle'");
  }

  /**
   * Nulls the same fields as inject, in the same order. After this, the activity reads null from
   * any of them until inject runs again.
   */
  public static void reset(LiveActivityHuanXin target) {
    target.liveUserNum = null;
    target.liveSpectators = null;
    target.livePraiseNum = null;
    target.livePraiseLL = null;
    target.relativeLayout = null;
    target.frameLayout = null;
    target.liveCommentImg = null;
    target.liveSend = null;
    target.liveLayout = null;
    target.live_share_weixin = null;
    target.liveBtn = null;
    target.live_share_friend = null;
    target.liveShootImg = null;
    target.liveShoot = null;
    target.liveDelImg = null;
    //下面为礼物区域
    target.rewardRootBottom = null;
    target.rewardIconBottom = null;
    target.rewardUserNameBottom = null;
    target.rewardCatBottom = null;
    target.rewardMessageBottom = null;
    target.rewardNumBottom = null;
    target.rewardLLBottom = null;
    target.rewardXBottom = null;

    target.rewardRootMiddle = null;
    target.rewardIconMiddle = null;
    target.rewardUserNameMiddle = null;
    target.rewardCatMiddle = null;
    target.rewardMessageMiddle = null;
    target.rewardNumMiddle = null;
    target.rewardLLMiddle = null;
    target.rewardXMiddle = null;
  }
}
