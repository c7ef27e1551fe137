package net.norteza.ilauncher.drag;

import net.norteza.ilauncher.pages.AppItem;
import com.elbelix.launcher.Page;

class PagePlaceListener implements DropListener {
	final IconPlacer owner;
	private final Page page;
	private final int index;

	PagePlaceListener(IconPlacer iconplacer, Page targetPage, int i) {
		owner = iconplacer;
		page = targetPage;
        index = i;
    }

	@Override
    public boolean onDrop(AppItem appitem) {
		page.replaceItem(index, appitem);
        page.removeNulls();
        return owner.launcher.getState() != 3;
	}
}
