/*
 * Attaches and detaches the two views that RecommendXiaoHuaActivity uses: inject looks each one up
 * by resource id through the finder and stores it in the target's field, and reset sets both
 * fields back to null.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.obsessive.library.widgets.astickyheader.ui.PinnedSectionListView;
import com.tormetix.app.schoolbeautycome.R;

public class RecommendXiaoHuaActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.tormetix.app.schoolbeautycome.activity.RecommendXiaoHuaActivity target, Object source) {
    target.topList = (PinnedSectionListView) finder.findRequiredView(source, R.id.recommend_top, "field 'topList'");
    target.textView = (TextView) finder.findRequiredView(source, R.id.recommend_complete, "field 'textView'");
  }

  public static void reset(com.tormetix.app.schoolbeautycome.activity.RecommendXiaoHuaActivity target) {
    target.topList = null;
    target.textView = null;
  }
}
