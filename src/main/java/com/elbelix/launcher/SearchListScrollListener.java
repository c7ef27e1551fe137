/*
 * Copies each scroll-state change into list.touchState and calls the optional scrollStartListener
 * when a finger-driven scroll begins. Any pending press is cancelled in every non-idle state,
 * flings included; onScroll does nothing.
 */
package com.elbelix.launcher;

import android.widget.AbsListView;

class SearchListScrollListener implements AbsListView.OnScrollListener
{
	final SearchList list;
	SearchListScrollListener(SearchList list)
	{
		this.list= list;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		list.touchState = scrollState;
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL &&
                list.scrollStartListener != null)
            list.scrollStartListener.onFinished();
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
            list.cancelPress();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
	}
}
