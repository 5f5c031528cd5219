// Small working replacement of the obsessive UI library's sectioned list view: a plain ListView
// (section headers scroll with the rows; they are not pinned).
package com.github.obsessive.library.widgets.astickyheader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PinnedSectionListView extends ListView {

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
