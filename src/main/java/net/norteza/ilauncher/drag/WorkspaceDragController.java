/*
 * Same placement flow as DragController, but over pages owned by the PageManager, with no dock and
 * no hover merges. stop() hit-tests only while the drag is inside the grid's vertical band and the
 * manager is aligned and not scrolling. Leaving the band after having been inside posts
 * DropRunnable after 200 ms. start() reserves a null slot in the scrolling or current page, drops
 * there through PageAddListener, and cascades overflow forward, creating pages as needed. onChange
 * cancels all three runnables together.
 */
package net.norteza.ilauncher.drag;

import android.graphics.Point;
import android.os.Handler;

import com.elbelix.launcher.GridConfig;
import com.elbelix.launcher.HomeScreen;
import com.elbelix.launcher.PageManager;
import com.elbelix.launcher.WallpaperController;
import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.paging.PageLayout;
import net.norteza.ilauncher.paging.PagedView;

public class WorkspaceDragController extends PlacementState {

	private WallpaperController controller;
	HomeScreen workspace;
	private GridConfig config;
	private Handler handler;
	private Point lastPoint;
	/**
	 * Set when the drag point enters the grid band; only stopScrolling clears it.
	 */
	private boolean scrolling = false;

	public WorkspaceDragController(HomeScreen workspace, WallpaperController controller, GridConfig config, Handler handler) {
		super(workspace.getDragController());
		this.workspace = workspace;
		this.controller = controller;
		this.config = config;
		this.handler = handler;

		lastPoint = new Point();
	}

	@Override
	public void stop() {

		getDragger().getPosition(lastPoint);

		// Removes the controller's vertical offset so the point can be compared with the grid
		// bounds.
		lastPoint.y -= controller.getOffsetY();

		if (lastPoint.y >= config.gridTop && lastPoint.y < config.gridTop + config.gridHeight) {
			scrolling = true;
			PageManager pageManager = workspace.getPageManager();
			if (!pageManager.isScrolling() && pageManager.isAligned()) {
				PagedView pageView = pageManager.getCurrentPageView();
				// The padding is subtracted so getItemAt receives page-local coordinates.
				int value = pageView.getPageLayout().getItemAt(lastPoint.x - config.paddingLeft, lastPoint.y - config.paddingTop);
				if (value >= 0) {

					int index = PageLayout.getLow16(value);
					int zone = PageLayout.getHigh16(value);

					if (index < pageView.getCount() && pageView.getItem(index) != null) {
						if (update(1, pageView, index, zone)) {
							scheduleItemAction();
						}
						return;
					}
				}

				// Over neither an item nor an edge: the hover is reset, timers are cancelled and
				// the state is cleared.
				if (!shouldScrollToNextPage()) {
					// Not over an item or a page edge
					onReset();
					onChange();
					clear();
				}
			}
		} else if (scrolling) {
			// State 3 marks leaving the grid band; the close runnable is posted only when update
			// returns true.
			if (update(3, null, -1, -1)) {
				scheduleFolderClose();
			}
		}
	}

	final boolean shouldScrollToNextPage() {
		PageManager pageManager = workspace.getPageManager();

		// Edges are measured from the grid margins. Left means centre < gridLeft; right means
		// right edge > screenWidth - gridLeft. Example: gridLeft 40, width 1080, half width 60: a
		// centre of 1000 gives a right edge of 1060, which is over 1040.
		int edge = config.gridLeft;
		int x = getDragger().getIconCenterX();
		int width = x + config.iconHalfWidth;

		boolean left = x < edge;
		boolean right = width > config.screenWidth - edge;

		if (left || right) {

			int index = pageManager.getCurrentIndex();

			// Inside this branch one side holds, so !left means right. A turn happens only if a
			// page exists in that direction.
			if (left && index > 0 || !left && index < pageManager.getPageCount() - 1) {
				if (update(2, null, left ? 0 : 1, -1)) {
					schedulePageTurn();
				}
				return true;
			}
		}

		return false;
	}

	@Override
	protected void onReset() {
	}

	@Override
	public void start() {

		onChange();

		IconDragger dragger = getDragger();

		PageManager pageManager = workspace.getPageManager();
		// Prefers the page being scrolled; otherwise uses the current page, but only when aligned.
		// Mid-scroll with no scrolling page, the icon is handed back.
		PagedView page = pageManager.getScrollingPage();
		if (page == null) {
			if (pageManager.isAligned()) {
				page = pageManager.getPageViewAt(pageManager.getCurrentIndex());
			} else {
				controller.addIconDeferred(false, null);
				return;
			}
		}

		PagedView src = getPage();
		if (src != null && src != page) {
			src.removeNulls();
		}

		int index = page.getIndexNull();
		if (index < 0) {
			PageLayout pageLayout = page.getPageLayout();
			if (page.getCount() < pageLayout.getPageSize()) {
				index = page.addItem(null);
			} else if (pageLayout.isScrollable()) {
				index = page.getCount() - 1;
				page.insertItem(index, null);
			} else {
				controller.addIconDeferred(true, null);
				return;
			}
		}

		int x = config.gridLeft;
		int y2 = config.gridTop;
		int offsetY = controller.getOffsetY();
		page.getPageLayout().getItemPosition(index, page.getCount(), lastPoint);
		// Slot positions are grid-relative, so the grid origin and the vertical offset are added.
		dragger.drop(x + lastPoint.x, y2 + offsetY + lastPoint.y, new PageAddListener(this, index, page));
		shiftItemsForward(pageManager.indexOfPage(page));
	}

	@Override
	protected void onChange() {
		handler.removeCallbacks(edgeScrollTask);
		handler.removeCallbacks(folderTask);
		handler.removeCallbacks(folderCloseTask);
	}

	private Runnable folderCloseTask = new DropRunnable(this);
	private Runnable edgeScrollTask = new WorkspaceEdgeScrollRunnable(this);
	private Runnable folderTask = new WorkspaceFolderOpenRunnable(this);

	private void scheduleFolderClose() {
		handler.postDelayed(folderCloseTask, 200);
	}

	private void scheduleItemAction() {
		handler.postDelayed(edgeScrollTask, 200);
	}

	private void schedulePageTurn() {
		handler.postDelayed(folderTask, 800);
	}

	/**
	 * If the last page holds anything, a default page is created and beginDrag is called on it.
	 */
	final void ensureEmptyLastPage() {
		PageManager pageManager = workspace.getPageManager();
		int last = pageManager.getPageCount() - 1;
		PagedView lastPage = pageManager.getPageViewAt(last);
		if (lastPage.getCount() > 0) {
			lastPage = (PagedView) pageManager.createDefaultPage();
			lastPage.beginDrag();
		}
	}

	/**
	 * Zero-based cascade, as in DragController, but overflow from the final page goes into a newly
	 * created default page, so the moved item stays on a page.
	 */
	private void shiftItemsForward(int index) {
		PageManager pageManager = workspace.getPageManager();
		int count = pageManager.getPageCount();
		if (index < 0 || index >= count) {
			return;
		}

		AppItem overlap = null;
		for (int i = index; i < count; i++) {
			PagedView page = pageManager.getPageViewAt(i);
			if (overlap != null) {
				page.insertItem(0, overlap);
			}
			PageLayout layout = page.getPageLayout();
			if (page.getCount() > layout.getPageSize()) {
				overlap = page.removeItem(page.getCount() - 1);
				if (i == count - 1) {
					((PagedView) pageManager.createDefaultPage()).addItem(overlap);
				}
			} else {
				break;
			}
		}
	}

	/**
	 * Same mapping as DragController.adjustIndex: state 0 with an earlier placeholder moves the
	 * target down by one, state 2 with a later placeholder moves it up by one.
	 */
	static int adjustIndex(int cellIndex, int state, int index) {
		switch (state) {
		case 0:
			return index < cellIndex ? cellIndex - 1 : cellIndex;
		case 2:
			return index > cellIndex ? cellIndex + 1: cellIndex;
		default:
			return cellIndex;
		}
	}

	/**
	 * Clears the band flag, so leaving the grid no longer posts the close runnable.
	 */
	public void stopScrolling() {
		scrolling = false;
	}
}
