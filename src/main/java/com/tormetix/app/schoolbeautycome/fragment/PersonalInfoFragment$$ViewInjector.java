/*
 * Fills the view fields of PersonalInfoFragment from a layout and clears them again. inject looks
 * up each field's view by its resource id through the ButterKnife Finder, starting from source,
 * and casts it to the field's declared type. reset sets the same seventeen fields back to null.
 * inject has to run before the fragment touches any of these fields, and after reset the fragment
 * no longer holds its views.
 */
package com.tormetix.app.schoolbeautycome.fragment;

import butterknife.ButterKnife;

import com.tormetix.app.schoolbeautycome.R;

public class PersonalInfoFragment$$ViewInjector {
  /**
   * Every lookup uses findRequiredView, so an id that is missing from the inflated layout is
   * reported as an error rather than left as null. The quoted text names the field in that error.
   * Each cast must match the view type declared in the layout, or the assignment fails at run
   * time.
   */
  public static void inject(ButterKnife.Finder finder, final com.tormetix.app.schoolbeautycome.fragment.PersonalInfoFragment target, Object source) {
    target.view = (android.view.View) finder.findRequiredView(source, R.id.ll_root, "field 'view'");
    target.mRootView = (android.view.View) finder.findRequiredView(source, R.id.fl_compilation_rootview, "field 'mRootView'");
    target.mCompilation = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_compilation, "field 'mCompilation'");
    target.personalEdit = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.rl_personal_edit, "field 'personalEdit'");
    target.authCampusbelle = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_authentication_campusbelle, "field 'authCampusbelle'");
    target.save = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_save, "field 'save'");
    target.line = (android.view.View) finder.findRequiredView(source, R.id.persional_line, "field 'line'");
    target.name = (android.widget.TextView) finder.findRequiredView(source, R.id.et_name, "field 'name'");
    target.university = (android.widget.TextView) finder.findRequiredView(source, R.id.et_university, "field 'university'");
    target.specialty = (android.widget.TextView) finder.findRequiredView(source, R.id.et_specialty, "field 'specialty'");
    target.timeEnrollment = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_time_enrollment, "field 'timeEnrollment'");
    target.constellation = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_constellation, "field 'constellation'");
    // The name_deit, school_deit and xueyuan_deit ids are kept exactly as the layout spells them.
    target.nameEdit = (android.widget.ImageView) finder.findRequiredView(source, R.id.name_deit, "field 'nameEdit'");
    target.schoolEdit = (android.widget.ImageView) finder.findRequiredView(source, R.id.school_deit, "field 'schoolEdit'");
    target.xueyuanEdie = (android.widget.ImageView) finder.findRequiredView(source, R.id.xueyuan_deit, "field 'xueyuanEdie'");
    target.timeEdit = (android.widget.ImageView) finder.findRequiredView(source, R.id.time_deit, "field 'timeEdit'");
    target.constellationEdit = (android.widget.ImageView) finder.findRequiredView(source, R.id.constellation_deit, "field 'constellationEdit'");
  }

  /**
   * Clears exactly the fields that inject sets, one for one, so a field added to inject also needs
   * a line here.
   */
  public static void reset(com.tormetix.app.schoolbeautycome.fragment.PersonalInfoFragment target) {
    target.view = null;
    target.mRootView = null;
    target.mCompilation = null;
    target.personalEdit = null;
    target.authCampusbelle = null;
    target.save = null;
    target.line = null;
    target.name = null;
    target.university = null;
    target.specialty = null;
    target.timeEnrollment = null;
    target.constellation = null;
    target.nameEdit = null;
    target.schoolEdit = null;
    target.xueyuanEdie = null;
    target.timeEdit = null;
    target.constellationEdit = null;
  }
}
