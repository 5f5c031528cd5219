/*
 * Butter Knife's inject fills the four view fields of PublishDynamicActivity from its layout: the
 * text input, the image grid, the select button and the root frame. Each findRequiredView fails,
 * naming the field, when its id is absent, and each result is cast to the field's declared type.
 */
package com.tormetix.app.schoolbeautycome.activity;

import butterknife.ButterKnife;

import com.tormetix.app.schoolbeautycome.R;

public class PublishDynamicActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.tormetix.app.schoolbeautycome.activity.PublishDynamicActivity target, Object source) {
    target.content = (android.widget.EditText) finder.findRequiredView(source, R.id.et_content, "field 'content'");
    target.mGrid = (android.support.v7.widget.RecyclerView) finder.findRequiredView(source, R.id.recycler_view, "field 'mGrid'");
    target.selsct = (android.widget.Button) finder.findRequiredView(source, R.id.btn_select, "field 'selsct'");
    target.publishFrameLayout = (android.widget.FrameLayout) finder.findRequiredView(source, R.id.activity_publish_fr, "field 'publishFrameLayout'");
  }

  /**
   * Clears exactly the fields inject set; a field added to inject needs a matching null assignment
   * here.
   */
  public static void reset(com.tormetix.app.schoolbeautycome.activity.PublishDynamicActivity target) {
    target.content = null;
    target.mGrid = null;
    target.selsct = null;
    target.publishFrameLayout = null;
  }
}
