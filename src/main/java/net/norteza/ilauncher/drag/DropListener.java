package net.norteza.ilauncher.drag;

import net.norteza.ilauncher.pages.AppItem;

/**
 * Receives the dragged AppItem on drop; onDrop's return controls hiding.
 */
public interface DropListener {
	
	/**
	 * 
	 * @param appitem
	 * @return true to hide the moving icon afterwards
	 */
	public boolean onDrop(AppItem appitem);
}
