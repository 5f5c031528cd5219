/*
 * Binds TalentShareActivity's two TextView fields to their views by id through the ButterKnife
 * finder; reset sets both back to null.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.tormetix.app.schoolbeautycome.R;

public class TalentShareActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TalentShareActivity target, Object source) {
    target.invitation = (TextView) finder.findRequiredView(source, R.id.talent_invitation_txt, "field 'invitation'");
    target.share = (TextView) finder.findRequiredView(source, R.id.talent_share_btn, "field 'share'");
  }

  public static void reset(TalentShareActivity target) {
    target.invitation = null;
    target.share = null;
  }
}
