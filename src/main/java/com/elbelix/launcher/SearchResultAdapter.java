/*
 * Supplies SearchItemView rows for SearchList, reusing a recycled view only if it is a
 * SearchItemView and otherwise binding a new one to the list's font provider, layout config and
 * draw buffers. Rows alternate background by group index. isEnabled is false everywhere, so the
 * list's own item clicks never apply.
 */
package com.elbelix.launcher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

class SearchResultAdapter extends ArrayAdapter
{
	final SearchList list;
    public SearchResultAdapter(SearchList list, Context context)
    {
        super(context, 0);
        this.list = list;
    }

    @Override
    public boolean isEnabled(int position)
    {
        return false;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        SearchItemView result;
        if (convertView != null && convertView instanceof SearchItemView)
            result = (SearchItemView) convertView;
        else
        {
            result = new SearchItemView(getContext());
            result.bind(list.fontProvider, list.launcherLayout);
            result.setSharedData(list.drawBuffers);
        }

        int group = list.getGroupIndex(position);
        SearchItem item = (SearchItem) getItem(position);

        result.setBackgroundColor(group % 2 == 0 ? 0xFFE4E5E6 : 0xFFD0D1D5);
        result.setText(item.title);
        result.setDetails(item.details);
        result.setDetails2(item.details2);

        // The first row has no borders; every later row gets the right border, and the left one
        // only where the group changes. requestLayout is needed because a reused view's title and
        // borders change its wrap size.
        if (position == 0)
        {
            result.setShowBorderTopLeft(false);
            result.setShowBorderTopRight(false);
        }
        else
        {
        	result.setShowBorderTopLeft(list.getGroupIndex(position - 1)
                    != group);
            result.setShowBorderTopRight(true);
        }

        result.requestLayout();

        return result;
    }
}
