/*
 * Drop handler that fills the slot IconPlacer reserved, removes leftover null placeholders, and
 * asks to hide the moving icon unless the launcher's state is 3.
 */
package net.norteza.ilauncher.drag;

import net.norteza.ilauncher.pages.AppItem;
import com.elbelix.launcher.Page;

class PagePlaceListener implements DropListener {
	final IconPlacer owner;
	private final Page page;
	private final int index;

	PagePlaceListener(IconPlacer owner, Page page, int index) {
		this.owner = owner;
		this.page = page;
        this.index = index;
    }

	@Override
    public boolean onDrop(AppItem appitem) {
		page.replaceItem(index, appitem);
        page.removeNulls();
        return owner.launcher.getState() != 3;
	}
}
