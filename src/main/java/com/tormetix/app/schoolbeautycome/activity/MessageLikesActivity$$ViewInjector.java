/*
 * Butter Knife's inject fills MessageLikesActivity.messageLikeList with the required view
 * message_like_list, cast to MyListview, and fails naming the field if that view is absent; reset
 * sets the field back to null.
 */
package com.tormetix.app.schoolbeautycome.activity;

import butterknife.ButterKnife;

import com.tormetix.app.schoolbeautycome.R;

public class MessageLikesActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.tormetix.app.schoolbeautycome.activity.MessageLikesActivity target, Object source) {
    target.messageLikeList = (com.tormetix.app.schoolbeautycome.widget.MyListview) finder.findRequiredView(source, R.id.message_like_list, "field 'messageLikeList'");
  }

  public static void reset(com.tormetix.app.schoolbeautycome.activity.MessageLikesActivity target) {
    target.messageLikeList = null;
  }
}
