package com.elbelix.launcher;

import android.text.Editable;
import android.text.TextWatcher;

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
		if (s.length() == 0)
        {
            searchBar.rightButton.setImageDrawable(searchBar.rightDrawable);
        }
        else
        {
            searchBar.rightButton.setImageDrawable(searchBar.rightXDrawable);
        }
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		
	}

}
