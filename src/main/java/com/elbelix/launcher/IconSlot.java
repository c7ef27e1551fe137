/*
 * Holds one grid cell's icon width and height, given directly or copied from a GridConfig, and the
 * AppItem placed there, null until set.
 */
package com.elbelix.launcher;

import net.norteza.ilauncher.pages.AppItem;

public class IconSlot {
	public AppItem item = null;
	
	public int width;
	public int height;
	
	public IconSlot(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	public IconSlot(GridConfig config) {
		this.width = config.iconWidth;
		this.height = config.iconHeight;
	}
}
