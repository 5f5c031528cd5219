// Small working replacement of the obsessive UI library's list-row holder: makes a row view once,
// then shows each item in it.
package com.github.obsessive.library.adapter;

import android.view.LayoutInflater;
import android.view.View;

public abstract class ViewHolderBase<T> {

    public abstract View createView(LayoutInflater layoutInflater);

    public abstract void showData(int position, T itemData);
}
