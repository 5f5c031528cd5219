/*
 * Looks up the department screen's list view and search field by resource id and stores them in
 * the activity's public fields; reset nulls both. findRequiredView fails, naming the field, when
 * an id is absent from the layout.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.tormetix.app.schoolbeautycome.R;

public class ChooseDepartmentActivity$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, ChooseDepartmentActivity target, Object source)
    {
        target.listViewSearch = ((ListView)finder.findRequiredView(source, R.id.listViewSearch, "field 'listViewSearch'"));
        target.editText = ((EditText)finder.findRequiredView(source, R.id.etSearchSchool, "field 'editText'"));
    }

    public static void reset(ChooseDepartmentActivity target)
    {
        target.listViewSearch = null;
        target.editText = null;
    }
}
