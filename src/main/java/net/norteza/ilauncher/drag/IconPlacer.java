/*
 * Places the dragged icon on the current page. It reserves a slot, computes that cell's position
 * and drops the dragger's icon there, and PagePlaceListener commits the item when the slide ends.
 * When the page has neither an empty slot nor room, the icon goes to the controller's deferred add
 * instead. stop and the change hooks do nothing.
 */
package net.norteza.ilauncher.drag;

import android.graphics.Point;

import com.elbelix.launcher.GridConfig;
import com.elbelix.launcher.HomeScreen;
import com.elbelix.launcher.PageManager;
import com.elbelix.launcher.WallpaperController;

import net.norteza.ilauncher.paging.PagedView;
import net.norteza.ilauncher.paging.PageLayout;

public class IconPlacer
        extends PlacementState {
    HomeScreen launcher;
    private WallpaperController controller;

    public IconPlacer(HomeScreen homescreen, WallpaperController controller) {
        super(homescreen.getDragController());
        launcher = homescreen;
        this.controller = controller;
    }

    public void start() {
        launcher.setInteractive(true);

        PageManager pages = launcher.getPageManager();
        PagedView page = pages.getPageViewAt(pages.getModel().getCurrentPage());
        PageLayout ly = page.getPageLayout();

        // Reuses an existing null slot; otherwise appends a null placeholder while the page is
        // below its size, so the slot is held while the icon slides.
        int idx = page.getIndexNull();
        if (idx < 0 && page.getCount() < ly.getPageSize()) {
            idx = page.addItem(null);
        }

        if (idx >= 0) {
            // Writes into the canvas state's shared dragHost point rather than a new Point.
            Point pt = controller.getCanvasState().dragHost;
            ly.getItemPosition(idx, page.getCount(), pt);
            GridConfig config = controller.getLayoutConfig();
            IconDragger dragger = getDragger();
            // Adds the grid padding and the controller's vertical offset to the cell position to
            // form the coordinates passed to drop.
            dragger.drop(pt.x + config.paddingLeft,
                    pt.y + config.paddingTop + controller.getOffsetY(),
                    new PagePlaceListener(this, page, idx));
        } else {
            controller.addIconDeferred(true, null);
        }
    }

	public void stop() {
		
	}

	protected void onChange() {
		
	}

	protected void onReset() {
		
	}
}
