/*
 * Timer task for SearchList: drops the timer reference, finds the child under the recorded
 * touch-down point and marks it selected if it is a SearchItemView. A negative index means no
 * child was hit.
 */
package com.elbelix.launcher;

import android.view.View;

class SelectPositionRunnable implements Runnable
{
    final SearchList list;

    SelectPositionRunnable(SearchList list)
    {
		this.list = list;
	}

	@Override
    public void run()
    {
    	list.longPressTimer = null;
    	list.selectedIndex = list.getChildIndexAt(list.touchDownX, list.touchDownY);
        if (list.selectedIndex >= 0)
        {
            View v = list.getChildAt(list.selectedIndex);
            if (v instanceof SearchItemView)
                ((SearchItemView) v).setSelected(true);
        }
    }
}
