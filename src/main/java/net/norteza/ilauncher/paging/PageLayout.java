package net.norteza.ilauncher.paging;

import android.graphics.Point;

public abstract class PageLayout {
	
	public int getPageSize() {
		return this.getColumnCount() * this.getRowCount();
	}
	
	/**
	 * Pack 2 16-bit values into a 32-bit value.
	 */
	public static int packRowCol(int lower16, int upper16) {
		// There is no masking, so lower16 must lie in 0..65535 or it overwrites the upper half.
		// packRowCol(5, 2) gives 0x20005.
		return (upper16 << 16) | lower16;
	}
	
	public static int packIndexFlag(int i, int flags) {
		return (flags << 16) | i;
	}
	
	/**
	 * The shift is unsigned, so getHigh16(-1) is 65535. A -1 result must be checked before
	 * unpacking.
	 */
	public static int getHigh16(int packeted) {
		return packeted >>> 16;
	}
	
	public static int getLow16(int packeted) {
		return packeted & 0xFFFF;
	}
	
	/**
	 * Same result as getLow16.
	 */
	public static int getLowBits(int index) {
		return index & 0xFFFF;
	}
	
	public static int getHighBits(int index) {
		return index >>> 16;
	}
	
	public abstract boolean isScrollable();
	
	public abstract void getItemPosition(int index, int pageSize, Point output);
	
	public abstract int getColumnCount();
	
	public abstract int getRowCount();
	
	/**
	 * Returns the cell under the given point, packed with packRowCol(): lower 16 bits the cell
	 * index, upper 16 bits the horizontal zone inside the cell (0 left, 1 middle, 2 right),
	 * or -1 if the point lies below the icons of a row.
	 */
	public abstract int getItemAt(int screenX, int screenY);
	
	/**
	 * Returns the cell under the given point, packed with packIndexFlag(), or -1 if no cell is hit.
	 * With flag 0 only the icon area counts and the packed flag is 0; otherwise the area is
	 * enlarged by the drag margins and the packed flag is 1 on the top-left handle of the cell, else 0.
	 */
	public abstract int getDropTarget(int absX, int absY, int flag);
}
