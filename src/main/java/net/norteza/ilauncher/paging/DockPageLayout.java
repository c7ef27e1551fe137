/*
 * Lays out dock icons in one horizontally centred row inside the dock bar and maps touch or drop
 * coordinates back to item slots. getItemPosition centres the row using fixed spacing or a
 * count-dependent spacing, and both hit tests rebuild the same geometry, so a spacing change must
 * be made in getItemPosition and getDropTarget alike. getItemAt splits each icon into before, on
 * and after zones for insertion. In edit mode getDropTarget tells the delete button area apart
 * from the icon body. Results are packed with the base class helpers packRowCol or packIndexFlag.
 */
package net.norteza.ilauncher.paging;

import android.graphics.Point;

import com.elbelix.launcher.DockBar;
import com.elbelix.launcher.GridConfig;

public class DockPageLayout extends PageLayout {

	private DockBar dockBar;
	
	// =================================================================================================================
	// Constructor
	public DockPageLayout(DockBar dockbar) {
		dockBar = dockbar;
	}
	
	// =================================================================================================================
	// Methods
	@Override
	public void getItemPosition(int index, int pageSize, Point position) {
		GridConfig c = dockBar.getLayoutCalculator();
		int space;
		// Up to the threshold the normal icon spacing is used; above it GridConfig supplies a
		// spacing for that count, so more icons still fit the bar width.
		if (pageSize <= GridConfig.dockSpacingThreshold) {
			space = c.iconSpacing;
		} else {
			space = c.getDockSpacing(pageSize);
		}

		// Centres the whole row. Example: width 320, iconWidth 60, pageSize 4, space 16 gives a
		// row of 4*60+3*16=288 and firstX=(320-288)/2=16.
		int firstX = (dockBar.getWidth() - ((c.iconWidth * pageSize) + ((pageSize - 1) * space))) / 2;

		position.x = (space + c.iconWidth) * index + firstX;
		// The same y for every index: icons sit dockIconTop below the top of the dock strip, which
		// fills the bottom dockHeight pixels of the bar.
		position.y = dockBar.getHeight() - c.dockHeight + c.dockIconTop;
	}

	@Override
	public int getRowCount() {
		return 1;
	}

	@Override
	public int getColumnCount() {
		return GridConfig.dockColumnCount;
	}

	@Override
	public int getItemAt(int x, int y) {
		int res = -1;

		GridConfig c = dockBar.getLayoutCalculator();
		int pageSize = dockBar.getCount();

		// An empty dock reports slot 0, zone 0 for any touch, so a dropped item goes to the start.
		if (pageSize == 0) {
			return packRowCol(0, 0);
		}

		// This test adds the bar's own top offset to the strip top, unlike getDropTarget. A touch
		// above the strip returns -1.
		if (y >= dockBar.getHeight() - c.dockHeight + dockBar.getTop()) {
			// Pooled point avoids an allocation per touch; it is overwritten on each iteration.
			Point position = dockBar.getObjectPool().tempPoint;
			for (int i = 0; i < pageSize; ++i) {
				getItemPosition(i, pageSize, position);
				// Zones per icon: zone 0 runs from the padded left edge to a quarter of the width,
				// zone 1 covers the middle half, zone 2 runs to the padded right edge. Example:
				// x=100, iconWidth 60, touchPadding 10 gives [90,115), [115,145), [145,170).
				int left = position.x - c.touchPadding;
				int l = position.x + c.iconWidth / 4;
				int r = position.x + (c.iconWidth * 3) / 4;
				int right = position.x + c.iconWidth + c.touchPadding;
				if (i == 0 && x < left || i != 0 && x >= left && x < l) {
					return packRowCol(i, 0);
				}
				if (x >= l && x < r) {
					return packRowCol(i, 1);
				}
				if (i == pageSize - 1 && x >= right || i != pageSize - 1 && x >= r && x < right) {
					return packRowCol(i, 2);
				}
			}
		}

		return res;
	}

	@Override
	public int getDropTarget(int x, int y, int mode) {
		int res = -1;
		
		GridConfig c = dockBar.getLayoutCalculator();

		int pageSize = dockBar.getCount();
		
		int top = dockBar.getHeight() - c.dockHeight;
		
		top += c.dockIconTop;
		
		int space;
		if (pageSize <= GridConfig.dockSpacingThreshold) {
			space = c.iconSpacing;
		} else {
			space = c.getDockSpacing(pageSize);
		}

		// Same centring as getItemPosition.
		int left = (dockBar.getWidth() - (c.iconWidth * pageSize + space * (pageSize - 1))) / 2;
		int bottom = top + c.iconHeight;

		if (mode == 0) {
			do {
				if (x < left || y < top || y >= bottom)
					break;
				int xx = x - left;
				int step = space + c.iconWidth;
				// A point in the gap between two icons is a miss.
				if (xx % step >= c.iconWidth)
					break;
				
				int i = xx / step;
				
				// A column past the last icon gives -1.
				res = i >= pageSize ? -1 : packIndexFlag(i, 0);
				break;
			} while (true);
		} else {
			// In edit mode the hit area grows left and up by the delete button offset plus touch
			// padding, so the delete button region in front of the icon's top-left corner can be
			// hit.
			left -= c.deleteButtonOffsetX + c.touchPadding;
			top -= c.deleteButtonOffsetY + c.touchPadding;
			do {
				if (x < left || y < top || y >= bottom)
					break;
				int xx = x - left;
				int yy = y - top;
				int step = space + c.iconWidth;
				int xm = xx % step;
				if (xm >= c.iconWidth + c.deleteButtonOffsetX + c.touchPadding)
					break;
				int i = xx / step;
				if (i >= pageSize)
					break;
				// The top-left corner of the widened cell is the delete button, flagged 1.
				if (xm < c.touchPadding + c.deleteButtonWidth && yy < c.touchPadding + c.deleteButtonHeight) {
					res = packIndexFlag(i, 1);
					break;
				}
				
				// The rest of the margin strip is a miss; anything else is the icon body, flagged
				// 0.
				res = xm < c.deleteButtonOffsetX + c.touchPadding || yy < c.deleteButtonOffsetY + c.touchPadding ? -1 : packIndexFlag(i, 0);
				break;
			} while (true);
		}
			
		return res;
	}

	@Override
	public boolean isScrollable() {
		return false;
	}
}
