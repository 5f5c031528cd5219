/*
 * Binds LiveActivity's nine view fields. inject looks up each id in source through the ButterKnife
 * finder, casts the view and assigns it to the matching field. reset sets the same nine fields
 * back to null.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tormetix.app.schoolbeautycome.R;

/**
 * Both methods are static and take the activity as target, so no instance of this class is ever
 * needed.
 */
public class LiveActivity$$ViewInjector {
    /**
     * findRequiredView fails when an id is absent from source, and the quoted field name is used
     * in that error. Each cast must match the view type declared in the layout, or the assignment
     * throws ClassCastException.
     */
    public static void inject(ButterKnife.Finder finder, final LiveActivity target, Object source) {
        target.liveUserNum = (TextView) finder.findRequiredView(source, R.id.live_user_number, "field 'liveUserNum'");
        target.liveSpectators = (RecyclerView) finder.findRequiredView(source, R.id.rv_spectators, "field 'liveSpectators'");
        target.livePraiseNum = (TextView) finder.findRequiredView(source, R.id.live_praise_num, "field 'livePraiseNum'");
        target.livePraiseLL = (LinearLayout) finder.findRequiredView(source, R.id.live_praise_ll, "field 'livePraiseLL'");
        target.relativeLayout = (RelativeLayout) finder.findRequiredView(source, R.id.live_rl, "field 'relativeLayout'");
        target.frameLayout = (FrameLayout) finder.findRequiredView(source, R.id.live_fl, "field 'frameLayout'");
        target.liveCommentImg = (ImageView) finder.findRequiredView(source, R.id.live_comment_image, "field 'liveCommentImg'");
        target.liveSend = (ImageView) finder.findRequiredView(source, R.id.live_send, "field 'liveSend'");
        target.liveLayout = (FrameLayout) finder.findRequiredView(source, R.id.live_layout, "field 'liveLayout'");
    }

    /**
     * Once reset has run, the activity's code sees these fields as null; loadLivePushes checks
     * liveUserNum for exactly this case.
     */
    public static void reset(LiveActivity target) {
        target.liveUserNum = null;
        target.liveSpectators = null;
        target.livePraiseNum = null;
        target.livePraiseLL = null;
        target.relativeLayout = null;
        target.frameLayout = null;
        target.liveCommentImg = null;
        target.liveSend = null;
        target.liveLayout = null;
    }
}
