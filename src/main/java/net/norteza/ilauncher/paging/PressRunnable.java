/*
 * Performs the long-press action. It hands the view's selected icon to onAppDropped, with the
 * icon's layout position and the touch-down coordinates. When the listener accepts, it clears the
 * selection and empties the icon's slot so the icon leaves the page. PagedView posts it after a
 * selecting touch-down and runs it directly on a cancelled touch while the presenter is suspended.
 */
package net.norteza.ilauncher.paging;

import net.norteza.ilauncher.pages.AppItem;

class PressRunnable implements Runnable {

	final PagedView pagedView;

	// =================================================================================================================
	// Constructor
	PressRunnable(PagedView view) {
		pagedView = view;
	}

	// =================================================================================================================
	// Methods
	@Override
	public void run() {
		if (null != pagedView.eventListener) {
			int index = pagedView.getSelectedIndex();
			if (index >= 0) {
				AppItem icon = pagedView.getItem(index);
				if (icon != null) {
					// Fills the shared scratch point with the icon's slot position so the drag can
					// start from where the icon is drawn.
					pagedView.getPageLayout().getItemPosition(index, pagedView.iconList.getCount(),
							pagedView.scratchPoint);
					if (pagedView.eventListener.onAppDropped(
							pagedView, icon, pagedView.scratchPoint.x, pagedView.scratchPoint.y,
							pagedView.touchX, pagedView.touchY, null)) {
						pagedView.clearSelection();
						pagedView.replaceItem(index, null);
					}
				}
			}
		}
	}
}
