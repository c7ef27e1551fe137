package com.elbelix.launcher;

import android.view.View;

class ClearSearchClickListener2 implements View.OnClickListener
{
	final SearchBar searchBar;
	ClearSearchClickListener2(SearchBar searchBar)
	{
		this.searchBar = searchBar;
	}
	
	@Override
	public void onClick(View v)
	{
		searchBar.editText.setText("");
	}

}
