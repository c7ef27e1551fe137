/*
 * Maps between item indices and screen coordinates for a fixed home-screen grid of
 * GridConfig.columns by GridConfig.rows. Items fill the grid row by row. Columns step by iconWidth
 * + gapX and rows by cellHeight + gapY, from the padding plus one gap. getItemAt and getDropTarget
 * invert this mapping for touches and pack their answers with PageLayout's 16-bit helpers.
 */
package net.norteza.ilauncher.paging;

import android.graphics.Point;

import com.elbelix.launcher.GridConfig;

public class HomePageLayout extends PageLayout {
	
	private GridConfig layoutCalculator;
	/**
	 * Vertical shift applied only when positions are computed for drawing.
	 */
	private int dragOffsetY;
	/**
	 * Vertical shift applied only in hit testing.
	 */
	private int hitOffsetY;
	
	public HomePageLayout(GridConfig layoutCalculator) {
		this.layoutCalculator = layoutCalculator;
	}
	
	private int getColumnX(int columnIndex) {
		// For example, with paddingLeft 10, gapX 20 and iconWidth 60, column 2 starts at 10 + 20 +
		// 80 * 2 = 190.
		return this.layoutCalculator.paddingLeft + this.layoutCalculator.gapX + (this.layoutCalculator.iconWidth + this.layoutCalculator.gapX) * columnIndex;
	}
	
	private int getRowY(int rowIndex) {
		return this.dragOffsetY + this.layoutCalculator.paddingTop + this.layoutCalculator.gapY + (this.layoutCalculator.cellHeight + this.layoutCalculator.gapY) * rowIndex;
	}
	
	@Override
	public void getItemPosition(int index, int pageSize, Point output) {
		// Row-major order: with 4 columns, index 7 is column 3, row 1.
		int col = index % GridConfig.columns;
		int row = index / GridConfig.columns;
		output.x = this.getColumnX(col);
		output.y = this.getRowY(row);
	}

	@Override
	public int getColumnCount() {
		return GridConfig.columns;
	}

	@Override
	public int getRowCount() {
		return GridConfig.rows;
	}

	@Override
	public boolean isScrollable() {
		return true;
	}

	@Override
	public int getItemAt(int screenX, int screenY) {
		int row = 0;
		final int iconWidth = this.layoutCalculator.iconWidth;
		final int gapX = this.layoutCalculator.gapX;
		// Hit cells start half a gap left of each icon, so every gap is split between its two
		// neighbouring cells. Points left of this line count as the left zone of column 0.
		final int baseX = this.layoutCalculator.paddingLeft + gapX / 2;
		int zone;
		int column;
		if (screenX < baseX) {
			zone = 0;
			column = 0;
		} else {
			int offsetX = screenX - baseX;
			int targetPitch = iconWidth + gapX;
			// Points past the last cell are clamped into the last column.
			column = Math.min(offsetX / targetPitch, GridConfig.columns - 1);
			int cellOffsetX = offsetX % targetPitch;
			// Edge zones of a cell: a quarter of the icon plus half the gap.
			int edgeWidth = iconWidth / 4 + gapX / 2;
			// Worked example: iconWidth 60 and gapX 20 give a pitch of 80 and an edge of 15 + 10 =
			// 25. Offsets 0–24 give zone 0, 25–54 give zone 1, and 55–79 give zone 2.
			zone = cellOffsetX < edgeWidth ? 0 : cellOffsetX >= targetPitch - edgeWidth ? 2 : 1;
		}
		
		final int gapY = this.layoutCalculator.gapY;
		final int baseY = this.hitOffsetY + this.layoutCalculator.paddingTop + gapY;
		// Points above the first row are treated as row 0.
		if (screenY >= baseY) {
			int offsetY = screenY - baseY;
			int targetPitch = gapY + this.layoutCalculator.cellHeight;
			row = offsetY / targetPitch;
			// A point in the vertical gap under a row's icons hits nothing.
			if (offsetY % targetPitch >= this.layoutCalculator.iconHeight) {
				return -1;
			}
		}
		
		return PageLayout.packRowCol(row * GridConfig.columns + column, zone);
	}

	@Override
	public int getDropTarget(int screenX, int screenY, int flag) {
		int target = -1;
		if (flag == 0) {
			int xDT_Lower = this.layoutCalculator.paddingLeft + this.layoutCalculator.gapX;
			if (screenX >= xDT_Lower) {
				int yDT_Lower = this.layoutCalculator.paddingTop + this.layoutCalculator.gapY;
				if (screenY >= yDT_Lower) {
					int relX = screenX - xDT_Lower;
					int relY = screenY - (yDT_Lower + this.hitOffsetY);
					int pitchX = this.layoutCalculator.iconWidth + this.layoutCalculator.gapX;
					int pitchY = this.layoutCalculator.cellHeight + this.layoutCalculator.gapY;
					// Flag 0 accepts only the icon rectangle itself. For example, with a pitch of
					// 80 and iconWidth 60, relX 130 gives a remainder of 50, which hits column 1.
					if (relX % pitchX < this.layoutCalculator.iconWidth && relY % pitchY < this.layoutCalculator.iconHeight) {
						int col = relX / pitchX;
						int row = relY / pitchY;
						// Points past the last column or row return -1.
						if (col < this.getColumnCount() && row < this.getRowCount()) {
							target = PageLayout.packIndexFlag(this.getColumnCount() * row + col, 0);
						}
					}
				}
			}
		} else {
			// Other flags enlarge every cell up and left by the delete button offset plus the
			// touch padding.
			int marginX = this.layoutCalculator.deleteButtonOffsetX + this.layoutCalculator.touchPadding;
			int marginY = this.layoutCalculator.deleteButtonOffsetY + this.layoutCalculator.touchPadding;
			int xDT_Lower = this.layoutCalculator.paddingLeft + this.layoutCalculator.gapX - marginX;
			if (screenX >= xDT_Lower) {
				int yDT_Lower = this.layoutCalculator.paddingTop + this.layoutCalculator.gapY - marginY;
				if (screenY >= yDT_Lower) {
					int relX = screenX - xDT_Lower;
					int relY = screenY - (yDT_Lower + this.hitOffsetY);
					int pitchX = this.layoutCalculator.iconWidth + this.layoutCalculator.gapX;
					int pitchY = this.layoutCalculator.cellHeight + this.layoutCalculator.gapY;
					int remX = relX % pitchX;
					int remY = relY % pitchY;
					if (remX < this.layoutCalculator.iconWidth + marginX && remY < this.layoutCalculator.iconHeight + marginY) {
						int col = relX / pitchX;
						int row = relY / pitchY;
						if (col < this.getColumnCount() && row < this.getRowCount()) {
							int i = col + row * this.getColumnCount();
							// The top-left handle area of the cell gets flag 1.
							if (remX < this.layoutCalculator.touchPadding + this.layoutCalculator.deleteButtonWidth && remY < this.layoutCalculator.touchPadding + this.layoutCalculator.deleteButtonHeight) {
								target = PageLayout.packIndexFlag(i, 1);
							} else if (remX >= marginX && remY >= marginY) {
								target = PageLayout.packIndexFlag(i, 0);
							}
						}
					}
				}
			}
		}
		return target;
	}

}
