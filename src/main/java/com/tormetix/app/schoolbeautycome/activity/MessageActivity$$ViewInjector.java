/*
 * Binds the views of the message screen into the fields of a MessageActivity, and clears them
 * again. inject looks up each layout id in source through ButterKnife's finder and casts the
 * result to the field's type. The quoted field name is passed along so that a missing view can be
 * reported by field. reset sets the same eighteen fields back to null. Both methods must cover the
 * same field set, so a view added to MessageActivity with @InjectView needs a line in each.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.widget.MyListview;

public class MessageActivity$$ViewInjector {
  /**
   * source is whatever the finder searches for the ids. findRequiredView fails when an id is
   * absent, and a cast fails when the layout declares a different view class than the field.
   */
  public static void inject(ButterKnife.Finder finder, final MessageActivity target, Object source) {
    target.systemMessage = (RelativeLayout) finder.findRequiredView(source, R.id.rl_system_message, "field 'systemMessage'");
    target.comment = (RelativeLayout) finder.findRequiredView(source, R.id.rl_comment, "field 'comment'");
    target.praise = (RelativeLayout) finder.findRequiredView(source, R.id.rl_praise, "field 'praise'");
    target.messageCommentTxt = (TextView) finder.findRequiredView(source, R.id.message_comment_content, "field 'messageCommentTxt'");
    target.messageCommentTime = (TextView) finder.findRequiredView(source, R.id.message_comment_time, "field 'messageCommentTime'");
    target.messageCommentText = (TextView) finder.findRequiredView(source, R.id.message_comment, "field 'messageCommentText'");
    target.noMessageTxt = (TextView) finder.findRequiredView(source, R.id.no_message_txt, "field 'noMessageTxt'");
    target.messageLikeContent = (TextView) finder.findRequiredView(source, R.id.message_like_content, "field 'messageLikeContent'");
    target.messageLikeTime = (TextView) finder.findRequiredView(source, R.id.message_like_time, "field 'messageLikeTime'");
    target.messageLikeTxt = (TextView) finder.findRequiredView(source, R.id.message_like, "field 'messageLikeTxt'");
    target.noMessageLike = (TextView) finder.findRequiredView(source, R.id.no_like_txt, "field 'noMessageLike'");
    // The notification list is bound as the project's own MyListview type, so the layout element
    // must be that class.
    target.messageNotificationListView = (MyListview) finder.findRequiredView(source, R.id.message_notification_list, "field 'messageNotificationListView'");
    target.messageCommentImage = (ImageView) finder.findRequiredView(source, R.id.message_comment_image, "field 'messageCommentImage'");
    target.messageLikeImage = (ImageView) finder.findRequiredView(source, R.id.message_like_image, "field 'messageLikeImage'");
    // These two rows are what MessageActivity registers as clickable for the comment and like
    // detail screens.
    target.messageComment = (RelativeLayout) finder.findRequiredView(source, R.id.message_comment_re, "field 'messageComment'");
    target.messageLike = (RelativeLayout) finder.findRequiredView(source, R.id.message_like_re, "field 'messageLike'");
    // These two LinearLayouts are the views that MessageActivity's BadgeViews attach their counts
    // to.
    target.commentLL = (LinearLayout) finder.findRequiredView(source, R.id.message_comment_image_ll, "field 'commentLL'");
    target.likeLL = (LinearLayout) finder.findRequiredView(source, R.id.message_like_ll, "field 'likeLL'");
  }

  /**
   * After reset, every bound field in target is null. Code in MessageActivity that runs later,
   * such as a network callback, would then see null views.
   */
  public static void reset(MessageActivity target) {
    target.systemMessage = null;
    target.comment = null;
    target.praise = null;
    target.messageCommentTxt = null;
    target.messageCommentTime = null;
    target.messageCommentText = null;
    target.noMessageTxt = null;
    target.messageLikeContent = null;
    target.messageLikeTime = null;
    target.messageLikeTxt = null;
    target.noMessageLike = null;
    target.messageNotificationListView = null;
    target.messageCommentImage = null;
    target.messageLikeImage = null;
    target.messageComment = null;
    target.messageLike = null;
    target.commentLL = null;
    target.likeLL = null;
  }
}
