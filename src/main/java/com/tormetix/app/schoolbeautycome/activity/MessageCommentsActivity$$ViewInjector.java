/*
 * Binds the comment list and its enclosing ScrollView into a MessageCommentsActivity through
 * ButterKnife's finder, and reset nulls both fields again.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.widget.ScrollView;

import butterknife.ButterKnife;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.widget.MyListview;

public class MessageCommentsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MessageCommentsActivity target, Object source) {
    target.messageCommentList = (MyListview) finder.findRequiredView(source, R.id.message_comment_list, "field 'messageCommentList'");
    target.scrollView = (ScrollView) finder.findRequiredView(source, R.id.message_comment_sv, "field 'scrollView'");
  }

  public static void reset(MessageCommentsActivity target) {
    target.messageCommentList = null;
    target.scrollView = null;
  }
}
