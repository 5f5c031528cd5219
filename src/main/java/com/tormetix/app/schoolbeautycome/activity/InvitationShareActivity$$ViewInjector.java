/*
 * Binds InvitationShareActivity's needInvitation, invitation and share text views by id through
 * ButterKnife's Finder; reset sets all three back to null.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tormetix.app.schoolbeautycome.R;

public class InvitationShareActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.tormetix.app.schoolbeautycome.activity.InvitationShareActivity target, Object source) {
    View view;
    // Each lookup is required, so the layout must contain all three ids.
    view = finder.findRequiredView(source, R.id.tv_need_invitation, "field 'needInvitation'");
    target.needInvitation = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_invitation, "field 'invitation'");
    target.invitation = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_share, "field 'share'");
    target.share = (TextView) view;
  }

  public static void reset(com.tormetix.app.schoolbeautycome.activity.InvitationShareActivity target) {
    target.needInvitation = null;
    target.invitation = null;
    target.share = null;
  }
}
