package com.elbelix.launcher;

import net.norteza.ilauncher.pages.AppItem;

public class IconSlot {
	public AppItem item = null;
	
	public int column;
	public int row;
	
	public IconSlot(int column, int row) {
		this.column = column;
		this.row = row;
	}
	
	public IconSlot(GridConfig config) {
		this.column = config.iconWidth;
		this.row = config.iconHeight;
	}
}
