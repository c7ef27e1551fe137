/*
 * Switches the search bar's right button between two looks as the text changes. Empty text shows
 * rightDrawable with no label; any text shows rightXDrawable with the clear label. Only
 * onTextChanged acts.
 */
package com.elbelix.launcher;

import android.text.Editable;
import android.text.TextWatcher;

import com.osilauncher.hd.R;

class SearchBarTextWatcher implements TextWatcher
{
	final SearchBar searchBar;


	SearchBarTextWatcher(SearchBar searchBar)
	{
		this.searchBar = searchBar;
	}
	
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Tests the whole new text, so deleting the last character restores the idle look.
		if (s.length() == 0)
        {
            searchBar.rightButton.setBackground(searchBar.rightDrawable);
            searchBar.rightButton.setText(null);
        }
        else
        {
            searchBar.rightButton.setBackground(searchBar.rightXDrawable);
            searchBar.rightButton.setText(R.string.clear);
        }
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		
	}

}
