// Small working replacement of the obsessive UI library's row-holder factory.
package com.github.obsessive.library.adapter;

public interface ViewHolderCreator<T> {

    ViewHolderBase<T> createViewHolder(int position);
}
