/*
 * Looks up the school screen's search list, search field and pinned-section list by resource id
 * and stores them in the activity's fields; reset nulls all three. findRequiredView fails, naming
 * the field, when an id is missing, so the activity can rely on all three being set after
 * injection.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.github.obsessive.library.widgets.astickyheader.ui.PinnedSectionListView;
import com.tormetix.app.schoolbeautycome.R;

public class ChooseSchoolActivity$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, ChooseSchoolActivity target, Object source)
    {
        target.listViewSearch = ((ListView)finder.findRequiredView(source, R.id.listViewSearch, "field 'listViewSearch'"));
        target.editText = ((EditText)finder.findRequiredView(source, R.id.etSearchSchool, "field 'editText'"));
        target.topList = ((PinnedSectionListView)finder.findRequiredView(source, R.id.top_list, "field 'topList'"));
    }

    public static void reset(ChooseSchoolActivity target)
    {
        target.listViewSearch = null;
        target.editText = null;
        target.topList = null;
    }
}
