/*
 * Keeps scrollOffset as the running sum of vertical scroll deltas and, when scrollListener is set,
 * passes each step to it along with that sum and mPosition. adjustScroll instead sets the offset
 * from the header values and lets the subclass apply it.
 */
package com.tormetix.app.schoolbeautycome.fragment;

import android.support.v7.widget.RecyclerView;

/**
 * Tab fragment backed by a RecyclerView that tracks its accumulated vertical scroll offset.
 */
public abstract class RecyclerViewFragment extends ScrollTabHolderFragment {

	protected RecyclerView recyclerView;
	protected int scrollOffset;
	
	protected abstract void onScrollOffsetChanged(int scrollOffset);
	
	/**
	 * recyclerView must be assigned before this call.
	 */
	protected void setupScrollListener() {
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
	            scrollOffset += dy;
                if(scrollListener != null)
                scrollListener.onRecyclerViewScroll(recyclerView, dx, dy, scrollOffset , mPosition);
			}
		});
	}
	
	@Override
	public void adjustScroll(int scrollHeight, int headerTranslationY) {
		if (recyclerView != null) {
			// For example, a translation of -100 with a height of 300 gives an offset of -400.
			scrollOffset = headerTranslationY - scrollHeight;
			onScrollOffsetChanged(scrollOffset);
		}
	}
}
