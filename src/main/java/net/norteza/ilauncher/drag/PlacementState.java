/*
 * Remembers the last drop target as an action, page, cell index and index, with -1 and null
 * meaning no target, and fires the subclass hooks only when that target changes.
 */
package net.norteza.ilauncher.drag;

import net.norteza.ilauncher.paging.PagedView;

public abstract class PlacementState {
	private PagedView page;
	private int cellIndex;
	private int index;
	private int action;
	private IconDragger dragger;

	public PlacementState(IconDragger dragger) {
		cellIndex = -1;
		index = -1;
		action = -1;
		this.dragger = dragger;
	}

	public abstract void start();

	public abstract void stop();

	protected IconDragger getDragger() {
		return dragger;
	}

	protected abstract void onChange();

	protected abstract void onReset();

	/**
	 * Calls onReset and then onChange before storing the new values, so both hooks still read the
	 * previous target through the getters. Identical values return false and run no hooks; the
	 * page is compared by reference.
	 */
	protected boolean update(int newAction, PagedView newPage, int newCell, int newIdx) {
		boolean flag = false;
		if (action != newAction || page != newPage || cellIndex != newCell || index != newIdx) {
			flag = true;
			onReset();
			onChange();
			action = newAction;
			page = newPage;
			cellIndex = newCell;
			index = newIdx;
		}
		return flag;
	}

	/**
	 * Resets to the no-target values without calling the hooks, so the next update with any real
	 * target fires them.
	 */
	public void clear() {
		action = -1;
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
