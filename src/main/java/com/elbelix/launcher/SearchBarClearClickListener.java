/*
 * Click handler that empties the search bar's edit text, whatever view was clicked.
 */
package com.elbelix.launcher;

import android.view.View;

class SearchBarClearClickListener implements View.OnClickListener
{
	final SearchBar searchBar;
	SearchBarClearClickListener(SearchBar searchBar)
	{
		this.searchBar = searchBar;
	}
	
	@Override
	public void onClick(View v)
	{
		searchBar.editText.setText("");
	}

}
