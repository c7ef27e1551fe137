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
    private WallpaperController host;

    public IconPlacer(HomeScreen homescreen, WallpaperController hostview) {
        super(homescreen.getDragController());
        launcher = homescreen;
        host = hostview;
    }

    public void start() {
        launcher.setInteractive(true);

        PageManager pages = launcher.getPageManager();
        PagedView page = pages.getPageViewAt(pages.getModel().getCurrentPage());
        PageLayout ly = page.getPageLayout();

        int idx = page.getIndexNull();
        if (idx < 0 && page.getCount() < ly.getPageSize()) {
            idx = page.addItem(null);
        }

        if (idx >= 0) {
            Point pt = host.getDragController().dragHost;
            ly.getItemPosition(idx, page.getCount(), pt);
            GridConfig config = host.getLayoutConfig();
            IconDragger dragger = getDragger();
            dragger.drop(pt.x + config.paddingLeft,
                    pt.y + config.paddingTop + host.getOffsetY(),
                    new PagePlaceListener(this, page, idx));
        } else {
            host.addIconDeferred(true, null);
        }
    }

	public void stop() {
		
	}

	protected void onChange() {
		
	}

	protected void onReset() {
		
	}
}
