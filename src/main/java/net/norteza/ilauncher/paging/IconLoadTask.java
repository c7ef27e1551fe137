/*
 * Loads icon images for a PagedView's items on a background thread. The constructor copies the
 * non-null items on the creating thread. doInBackground loads each one through the view's icon
 * manager until the cancelled flag is set. onPostExecute or an explicit clearTask then detaches
 * the task from the view. The view is held weakly, so a pending task does not keep it alive.
 */
package net.norteza.ilauncher.paging;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;

import net.norteza.ilauncher.pages.AppItem;

public class IconLoadTask extends AsyncTask {

	private WeakReference viewRef;
	private List icons;

	/**
	 * volatile so that a flag set by stopPreload on another thread is seen by the loading loop.
	 */
	public volatile boolean cancelled;

	public IconLoadTask(PagedView view) {
		icons = new Vector();
		cancelled = false;
		viewRef = new WeakReference(view);
		view.iconList.collectItems(icons, false);
	}

	@Override
	protected Object doInBackground(Object... args) {
		PagedView view = (PagedView) viewRef.get();
		if (view != null) {
			for (int i = 0, size = icons.size(); i < size && !cancelled; i++) {
				AppItem icon = (AppItem) icons.get(i);
				icon.loadIcon(view.getIconManager());
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		clearTask();
	}

	public synchronized void clearTask() {
		PagedView view = (PagedView) viewRef.get();
		// Identity check: a newer task already assigned to the view is left in place.
		if (view != null && view.preloadTask == this) {
			view.preloadTask = null;
		}
	}
}
