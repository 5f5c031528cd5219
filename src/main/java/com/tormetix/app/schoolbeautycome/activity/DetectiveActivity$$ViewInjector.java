/*
 * Binds each view field of DetectiveActivity to its view in the layout and later clears those
 * bindings. inject looks up every id through the ButterKnife Finder, casts the result to the
 * field's declared type and stores it on the target. reset sets the same fields back to null.
 * inject must run before the activity reads any of these fields.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.widget.SlidingDrawer;

public class DetectiveActivity$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, so an id absent from the layout stops injection at that
   * line with an error naming the quoted field. The source object is passed to the finder
   * unchanged as the place to search.
   */
  public static void inject(ButterKnife.Finder finder, DetectiveActivity target, Object source) {
    // The cast is to the app's own SlidingDrawer widget, so the layout must hold that class at
    // this id or the cast fails.
    target.slidingDrawer = (SlidingDrawer) finder.findRequiredView(source, R.id.sbv, "field 'slidingDrawer'");
    target.listView = (ListView) finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.cover = (FrameLayout) finder.findRequiredView(source, R.id.fl_cover, "field 'cover'");
    target.relativeLayout = (RelativeLayout) finder.findRequiredView(source, R.id.detective_rl, "field 'relativeLayout'");
    target.bottomBg = (FrameLayout) finder.findRequiredView(source, R.id.detective_fl, "field 'bottomBg'");
    target.detectiveList = (RelativeLayout) finder.findRequiredView(source, R.id.detective_list_rl, "field 'detectiveList'");
    target.auditionAddTop = (ImageView) finder.findRequiredView(source, R.id.iv_audition_add, "field 'auditionAddTop'");
    // The id spells bottom as buttom, and it has to stay spelled that way to match the layout
    // resource.
    target.auditionAddBottom = (ImageView) finder.findRequiredView(source, R.id.iv_audition_add_buttom, "field 'auditionAddBottom'");
    target.pull = (ImageView) finder.findRequiredView(source, R.id.detective_pull, "field 'pull'");
    target.pulldown = (ImageView) finder.findRequiredView(source, R.id.detective_pulldown, "field 'pulldown'");
    target.userIcon = (ImageView) finder.findRequiredView(source, R.id.detective_icon, "field 'userIcon'");
    target.userRank = (ImageView) finder.findRequiredView(source, R.id.detective_rank, "field 'userRank'");
    target.userName = (TextView) finder.findRequiredView(source, R.id.detective_name, "field 'userName'");
    target.recommendNum = (TextView) finder.findRequiredView(source, R.id.detective_recommend_num, "field 'recommendNum'");
    target.rankNum = (TextView) finder.findRequiredView(source, R.id.detective_rank_num, "field 'rankNum'");
    // The id spells success as sussess and must keep that spelling to match the layout.
    target.successNum = (TextView) finder.findRequiredView(source, R.id.detective_sussess_num, "field 'successNum'");
    target.img = (ImageView) finder.findRequiredView(source, R.id.detective_bg_img, "field 'img'");
    target.empty = (TextView) finder.findRequiredView(source, R.id.tv_empty, "field 'empty'");
    // The three text inputs that the activity's submit form reads are bound last, in the same
    // order as their declarations.
    target.university = (EditText) finder.findRequiredView(source, R.id.et_detective_university, "field 'university'");
    target.department = (EditText) finder.findRequiredView(source, R.id.et_detective_department, "field 'department'");
    target.contact_info = (EditText) finder.findRequiredView(source, R.id.et_detective_contact_info, "field 'contact_info'");
  }

  /**
   * Nulling every field drops the activity's references to its views, and any use of a field after
   * this throws a NullPointerException.
   */
  public static void reset(DetectiveActivity target) {
    target.slidingDrawer = null;
    target.listView = null;
    target.cover = null;
    target.relativeLayout = null;
    target.bottomBg = null;
    target.detectiveList = null;
    target.auditionAddTop = null;
    target.auditionAddBottom = null;
    target.pull = null;
    target.pulldown = null;
    target.userIcon = null;
    target.userRank = null;
    target.userName = null;
    target.recommendNum = null;
    target.rankNum = null;
    target.successNum = null;
    target.img = null;
    target.empty = null;
    target.university = null;
    target.department = null;
    target.contact_info = null;
  }
}
