package net.norteza.ilauncher.drag;

import net.norteza.ilauncher.paging.PagedView;

public abstract class PlacementState {
	private PagedView page;
	private int cellIndex;
	private int index;
	private int pageIndex;
	private IconDragger owner;

	public PlacementState(IconDragger dragger) {
		cellIndex = -1;
		index = -1;
		pageIndex = -1;
		owner = dragger;
	}

	public abstract void start();

	public abstract void stop();

	protected IconDragger getOwner() {
		return owner;
	}

	protected abstract void onChange();

	protected abstract void onReset();

	protected boolean update(int newPage, PagedView c, int newCell, int newIdx) {
		boolean flag = false;
		if (pageIndex != newPage || page != c || cellIndex != newCell || index != newIdx) {
			flag = true;
			onReset();
			onChange();
			pageIndex = newPage;
			page = c;
			cellIndex = newCell;
			index = newIdx;
		}
		return flag;
	}

	public void clear() {
		pageIndex = -1;
		cellIndex = -1;
		index = -1;
		page = null;
	}

	protected int getCellIndex() {
		return cellIndex;
	}

	protected int getIndex() {
		return index;
	}

	protected PagedView getPage() {
		return page;
	}
}
