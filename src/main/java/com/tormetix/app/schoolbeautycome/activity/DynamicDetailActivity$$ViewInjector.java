/*
 * Connects DynamicDetailActivity's view fields to its layout and releases them again. inject looks
 * up each required view id in source through the finder and casts it into the matching field.
 * reset sets the same ten fields back to null. The two methods must stay in step whenever a field
 * is added or removed.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.widget.pulltozoomview.PullToZoomListViewEx;

/**
 * Binds and clears the views injected into DynamicDetailActivity.
 */
public class DynamicDetailActivity$$ViewInjector {

    /**
     * Each lookup passes a description naming the target field, which ButterKnife uses in the
     * error it raises when the id is absent from source. A cast fails if the layout holds a
     * different widget type under that id.
     */
    public static void inject(final ButterKnife.Finder finder, final DynamicDetailActivity target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.pull_zoom_listview, "field 'pullZoomListview'");
        target.pullZoomListview = (PullToZoomListViewEx) view;

        view = finder.findRequiredView(source, R.id.re_root, "field 'mRootView'");
        target.mRootView = (RelativeLayout) view;

        view = finder.findRequiredView(source, R.id.rl_comment, "field 'commentArea'");
        target.commentArea = (RelativeLayout) view;

        view = finder.findRequiredView(source, R.id.rl_praise, "field 'praiseArea'");
        target.praiseArea = (RelativeLayout) view;

        view = finder.findRequiredView(source, R.id.et_comment, "field 'editComment'");
        target.editComment = (EditText) view;

        view = finder.findRequiredView(source, R.id.iv_praise, "field 'imageView'");
        target.imageView = (ImageView) view;

        view = finder.findRequiredView(source, R.id.middle_new_comment_num, "field 'new_comment_num'");
        target.new_comment_num = (TextView) view;

        view = finder.findRequiredView(source, R.id.ll_comment, "field 'commentRoot'");
        target.commentRoot = (LinearLayout) view;

        view = finder.findRequiredView(source, R.id.tv_comment, "field 'commentSend'");
        target.commentSend = (TextView) view;

        view = finder.findRequiredView(source, R.id.panel_import, "field 'frameLayout'");
        target.frameLayout = (FrameLayout) view;
    }

    /**
     * Clears every field set by inject, so the activity no longer holds its views once it is
     * unbound.
     */
    public static void reset(DynamicDetailActivity target) {
        target.pullZoomListview = null;
        target.mRootView = null;
        target.commentArea = null;
        target.praiseArea = null;
        target.editComment = null;
        target.imageView = null;
        target.new_comment_num = null;
        target.commentRoot = null;
        target.commentSend = null;
        target.frameLayout = null;
    }
}
