/*
 * Binds the activity's annotated view fields to views found in a layout source, and clears them
 * again. inject looks up each field's id through the Finder and casts the result to the field's
 * declared type, so it must run after the layout exists and before any code reads these fields.
 * reset sets the same fields back to null. Both methods write package-private fields directly,
 * which is why this class sits in the activity's package.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tormetix.app.schoolbeautycome.R;

public class LiveActivitySunKan$$ViewInjector
{
  /**
   * Every lookup is required, so a missing id stops injection at that field with an error carrying
   * the quoted field description. A view of the wrong class fails at the cast instead.
   */
  public static void inject(ButterKnife.Finder finder, LiveActivitySunKan target, Object source)
  {
    target.liveUserNum = ((TextView)finder.findRequiredView(source, R.id.live_user_number, "field 'liveUserNum'"));
    target.liveSpectators = ((RecyclerView)finder.findRequiredView(source, R.id.rv_spectators, "field 'liveSpectators'"));
    target.livePraiseNum = ((TextView)finder.findRequiredView(source, R.id.live_praise_num, "field 'livePraiseNum'"));
    target.livePraiseLL = ((LinearLayout)finder.findRequiredView(source, R.id.live_praise_ll, "field 'livePraiseLL'"));
    target.relativeLayout = ((RelativeLayout)finder.findRequiredView(source, R.id.live_rl, "field 'relativeLayout'"));
    target.frameLayout = ((FrameLayout)finder.findRequiredView(source, R.id.live_fl, "field 'frameLayout'"));
    target.liveCommentImg = ((ImageView)finder.findRequiredView(source, R.id.live_comment_image, "field 'liveCommentImg'"));
    target.liveSend = ((ImageView)finder.findRequiredView(source, R.id.live_send, "field 'liveSend'"));
    target.liveLayout = ((RelativeLayout)finder.findRequiredView(source, R.id.live_layout, "field 'liveLayout'"));
    target.btnRecord = ((Button)finder.findRequiredView(source, R.id.btn_record, "field 'btnRecord'"));
    target.mSurfaceView = ((SurfaceView)finder.findRequiredView(source, R.id.preview_view, "field 'mSurfaceView'"));
    // mViewfocus is declared as a plain View, so no cast is needed here.
    target.mViewfocus = finder.findRequiredView(source, R.id.activity_shoot_focus, "field 'mViewfocus'");
    target.liveClose = ((ImageView)finder.findRequiredView(source, R.id.live_close, "field 'liveClose'"));
  }

  /**
   * Sets every field that inject assigned back to null, in the same order, so code that runs
   * afterwards sees null for each of them.
   */
  public static void reset(LiveActivitySunKan target)
  {
    target.liveUserNum = null;
    target.liveSpectators = null;
    target.livePraiseNum = null;
    target.livePraiseLL = null;
    target.relativeLayout = null;
    target.frameLayout = null;
    target.liveCommentImg = null;
    target.liveSend = null;
    target.liveLayout = null;
    target.btnRecord = null;
    target.mSurfaceView = null;
    target.mViewfocus = null;
    target.liveClose = null;
  }
}
