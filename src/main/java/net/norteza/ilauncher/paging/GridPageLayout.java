/*
 * Provides fixed 3x3 grid geometry for page icons: maps an index to pixels and maps touch points
 * back to insertion zones or drop and delete targets. Column x and row y start at gridLeft and
 * gridTop and step by iconWidth+columnGap and cellHeight+rowGap; every method uses these strides,
 * so a change to one must reach all of them. Indices run row by row, as row*3+column.
 */
package net.norteza.ilauncher.paging;

import android.graphics.Point;

import com.elbelix.launcher.GridConfig;

public class GridPageLayout extends PageLayout {

	private GridConfig layoutCalculator;

	// =================================================================================================================
	// Constructor
	public GridPageLayout(GridConfig layoutCalculator) {
		this.layoutCalculator = layoutCalculator;
	}

	// =================================================================================================================
	// Methods
	private int columnX(int column) {
		return layoutCalculator.gridLeft + (layoutCalculator.iconWidth + layoutCalculator.columnGap) * column;
	}

	private int rowY(int row) {
		return layoutCalculator.gridTop + (layoutCalculator.cellHeight + layoutCalculator.rowGap) * row;
	}
	
	@Override
	public void getItemPosition(int index, int pageSize, Point position) {
		// pageSize is ignored, so a slot's position does not depend on the item count. Example:
		// index 5 gives column 2, row 1.
		position.x = columnX(index % 3);
		position.y = rowY(index / 3);
	}

	@Override
	public int getRowCount() {
		return 3;
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public int getItemAt(int x, int y) {
		int row;

		int space = layoutCalculator.iconSpacing;
		// The hit area begins half an icon spacing left of the grid, so the gap before a column
		// counts toward that column's zone 0.
		int left = layoutCalculator.gridLeft - space / 2;

		int column, zone;
		if (x < left) {
			column = zone = 0;
		} else {
			int xx = x - left;
			int step = layoutCalculator.iconWidth + layoutCalculator.columnGap;

			// The column is clamped to the last one, so x to the right of the grid still maps to
			// column 2 unless the zone test rejects it.
			column = Math.min(xx / step, getColumnCount() - 1);

			int xm = xx % step;
			// Zone bounds are measured from the cell start shifted by space/2. Example: space 20,
			// iconWidth 60 gives zone 0 for xm<25, zone 1 for xm<55, zone 2 for xm<80, and -1
			// beyond.
			if (xm < space / 2 + layoutCalculator.iconWidth / 4) {
				zone = 0;
			} else if (xm < space / 2 + (layoutCalculator.iconWidth * 3) / 4) {
				zone = 1;
			} else if (xm < space + layoutCalculator.iconWidth) {
				zone = 2;
			} else {
				return -1;
			}
		}

		// y above the grid maps to row 0. The row is not clamped, so y well below the grid yields
		// indices past 8.
		if (y >= layoutCalculator.gridTop) {
			int yy = y - layoutCalculator.gridTop;
			int step = layoutCalculator.cellHeight + layoutCalculator.rowGap;

			row = yy / step;
			
			// The vertical gap below an icon, between iconHeight and the row stride, is a miss.
			if (yy % step >= layoutCalculator.iconHeight) {
				return -1;
			}
		} else {
			row = 0;
		}

		return packRowCol(row * getColumnCount() + column, zone);
	}

	@Override
	public int getDropTarget(int x, int y, int mode) {
		int res = -1;
		if (mode == 0) {
			do {
				if (x < layoutCalculator.gridLeft || y < layoutCalculator.gridTop)
					break;

				int xx = x - layoutCalculator.gridLeft;
				int yy = y - layoutCalculator.gridTop;
				int stepX = layoutCalculator.iconWidth + layoutCalculator.columnGap;
				int stepY = layoutCalculator.cellHeight + layoutCalculator.rowGap;
				int xm = xx % stepX;
				if (xm >= layoutCalculator.iconWidth)
					break;
				if (yy % stepY >= layoutCalculator.iconHeight)
					break;

				int column = xx / stepX;
				int row = yy / stepY;
				// Only cells inside the 3x3 grid are targets.
				if (column >= getColumnCount() || row >= getRowCount())
					break;
				res = packIndexFlag(row * getColumnCount() + column, 0);
				break;
			} while (true);
		} else {
			// In edit mode each cell is widened left and up by the delete button offset plus touch
			// padding, so the delete button region can be hit.
			int marginX = layoutCalculator.deleteButtonOffsetX + layoutCalculator.touchPadding;
			int marginY = layoutCalculator.deleteButtonOffsetY + layoutCalculator.touchPadding;

			int left = layoutCalculator.gridLeft - marginX;
			int top = layoutCalculator.gridTop - marginY;
			do {
				if (x < left || y < top)
					break;
				
				int xx = x - left;
				int yy = y - top;
				int stepX = layoutCalculator.iconWidth + layoutCalculator.columnGap;
				int stepY = layoutCalculator.cellHeight + layoutCalculator.rowGap;
				int xm = xx % stepX;
				int ym = yy % stepY;
				if (xm >= layoutCalculator.iconWidth + marginX || ym >= layoutCalculator.iconHeight + marginY)
					break;
				
				int column = xx / stepX;
				int row = yy / stepY;
				if (column >= getColumnCount() || row >= getRowCount())
					break;
				
				int index = row * getColumnCount() + column;
				// The top-left corner of the widened cell is the delete button, flagged 1.
				if (xm < layoutCalculator.touchPadding + layoutCalculator.deleteButtonWidth && ym < layoutCalculator.touchPadding + layoutCalculator.deleteButtonHeight) {
					res = packIndexFlag(index, 1);
					break;
				}
				// The remaining margin is a miss; the icon body is flagged 0.
				res = xm < marginX || ym < marginY ? -1 : packIndexFlag(index, 0);
				break;
			} while (true);
		}
		return res;
	}

	@Override
	public boolean isScrollable() {
		return true;
	}
}
