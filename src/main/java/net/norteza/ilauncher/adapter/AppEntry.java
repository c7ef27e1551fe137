package net.norteza.ilauncher.adapter;

import net.norteza.ilauncher.pages.AppItem;

/**
 * A row of the app management list: one launcher item, shown by its title.
 */
public class AppEntry {

	private final AppItem appItem;

	public AppEntry(AppItem appItem) {
		this.appItem = appItem;
	}

	public AppItem getAppItem() {
		return appItem;
	}

	@Override
	public String toString() {
		return appItem.getTitle();
	}
}
