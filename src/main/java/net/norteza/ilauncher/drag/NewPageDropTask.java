/*
 * Placement state that only drops. start() disables workspace interaction, then finds or appends a
 * null slot on the current page and drops the icon there through PageAddCallback. With no page, or
 * a full page, the icon goes to addIconDeferred(true). stop, onChange and onReset are empty, so no
 * hover, reorder or timed action happens here.
 */
package net.norteza.ilauncher.drag;

import android.graphics.Point;

import com.elbelix.launcher.HomeScreen;
import com.elbelix.launcher.WallpaperController;
import net.norteza.ilauncher.paging.PageLayout;
import net.norteza.ilauncher.paging.PagedView;

public class NewPageDropTask extends PlacementState {

	private WallpaperController controller;
	HomeScreen workspace;

	public NewPageDropTask(HomeScreen workspace, WallpaperController controller) {
		super(workspace.getDragController());
		this.workspace = workspace;
		this.controller = controller;
	}

	@Override
	public void start() {
		// Interaction is disabled before either branch, including the fallback.
		workspace.setInteractive(false);

		// There must be at least one page
		if (workspace.hasPages()) {

			PagedView page = workspace.getPageView(workspace.getCurrentPageIndex());
			PageLayout pageLayout = page.getPageLayout();

			int index = page.getIndexNull();
			if (index < 0 && page.getCount() < pageLayout.getPageSize()) {
				index = page.addItem(null);
			}

			if (index >= 0) {

				// The slot position is written into the canvas state's own point, overwriting its
				// previous value.
				Point slotPoint = controller.getCanvasState().position;
				page.getPageLayout().getItemPosition(index, page.getCount(), slotPoint);
				// The controller's vertical offset is added to turn the page position into the
				// drop point.
				getDragger().drop(slotPoint.x, slotPoint.y + controller.getOffsetY(), new PageAddCallback(this, page, index));

				return;
			}
		}

		controller.addIconDeferred(true, null);
	}

	@Override
	public void stop() {
	}

	@Override
	protected void onChange() {
	}

	@Override
	protected void onReset() {
	}
}
