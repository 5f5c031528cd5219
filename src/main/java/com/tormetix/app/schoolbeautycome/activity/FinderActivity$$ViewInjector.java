/*
 * Binds FinderActivity's icon image and its school, department and contact fields to the views
 * with matching ids, using ButterKnife's Finder on the given source; inject fills the fields and
 * reset sets all four back to null.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.tormetix.app.schoolbeautycome.R;

public class FinderActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.tormetix.app.schoolbeautycome.activity.FinderActivity target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, so the layout must contain all four views.
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'icon'");
    target.icon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.et_school, "field 'school'");
    target.school = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_department, "field 'department'");
    target.department = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_contact_information, "field 'contactInfo'");
    target.contactInfo = (EditText) view;
  }

  public static void reset(com.tormetix.app.schoolbeautycome.activity.FinderActivity target) {
    target.icon = null;
    target.school = null;
    target.department = null;
    target.contactInfo = null;
  }
}
