/*
 * Binds the scout detail layout's views to DetectiveDetailActivity's fields, and unbinds them
 * again. inject looks up each view id through the supplied finder and casts the result to the
 * field's widget type. reset sets all ten of those fields back to null.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tormetix.app.schoolbeautycome.R;

public class DetectiveDetailActivity$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, so a missing id stops injection with an error
   * naming the quoted field. The casts assume the layout holds an ImageView, TextView or ListView
   * at each id.
   */
  public static void inject(ButterKnife.Finder finder, final DetectiveDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.detective_icon, "field 'icon'");
    target.icon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.detective_rank, "field 'rank'");
    target.rank = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_username, "field 'username'");
    target.username = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_university, "field 'university'");
    target.university = (TextView) view;
    // The description and the target field both use the spelling recommemdNum, so this string
    // matches the declared field.
    view = finder.findRequiredView(source, R.id.detective_recommend_num, "field 'recommemdNum'");
    target.recommemdNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.detective_success_num, "field 'successNum'");
    target.successNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.detective_reward, "field 'rewardNum'");
    target.rewardNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_recommend_detective, "field 'recommendBtn'");
    target.recommendBtn = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_recommend_xiaohua, "field 'xiaohuaBtn'");
    target.xiaohuaBtn = (TextView) view;
    view = finder.findRequiredView(source, R.id.lv_level, "field 'listView'");
    target.listView = (ListView) view;
  }

  /**
   * Undoes inject one field at a time. After this runs, any code in the activity that touches
   * these fields would find null.
   */
  public static void reset(DetectiveDetailActivity target) {
    target.icon = null;
    target.rank = null;
    target.username = null;
    target.university = null;
    target.recommemdNum = null;
    target.successNum = null;
    target.rewardNum = null;
    target.recommendBtn = null;
    target.xiaohuaBtn = null;
    target.listView = null;
  }
}
