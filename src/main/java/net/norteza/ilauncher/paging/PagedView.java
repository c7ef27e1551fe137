/*
 * A view that draws and manages one page of app icons. It stores items in a wrapped Page
 * (iconList), takes geometry from a PageLayout, and leaves drawing and per-mode behaviour to a
 * swappable PagedViewState. bind must supply the presenter, loader, renderer and list, and
 * setPageLayout a layout, before touches or layout-based methods run. A touch-down goes through
 * hitTestIcon, which either selects an icon and arms the long-press PressRunnable or reports a
 * delete-area hit; ACTION_UP with a selection reports a click. Item mutations forward to iconList,
 * then redraw and notify the owning container. At most one IconLoadTask loads icon images in the
 * background, and stopPreload waits for it before the list changes.
 */
package net.norteza.ilauncher.paging;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.TranslateAnimation;

import com.elbelix.launcher.Application;
import com.elbelix.launcher.DefaultPage;
import com.elbelix.launcher.GridConfig;
import com.elbelix.launcher.IconLoader;
import com.elbelix.launcher.IconRenderer;
import com.elbelix.launcher.Page;
import com.elbelix.launcher.PageContainer;
import com.elbelix.launcher.WallpaperController;

import java.util.Iterator;
import java.util.List;

import iandroid.ipc.AsyncTaskUtils;
import net.norteza.ilauncher.drag.DragAnimation;
import net.norteza.ilauncher.pages.AppItem;

@SuppressLint("NewApi")
public class PagedView extends PageViewBase implements Page {

	/**
	 * Reusable point shared with PressRunnable; every position query overwrites it, so its value
	 * is not kept across calls.
	 */
	Point scratchPoint = new Point();
	
	/**
	 * Posted on a selecting touch-down and removed by clearSelection.
	 */
	private Runnable longPressRunnable = new PressRunnable(this);
	private PageContainer iconContainer; // for notifications
	Page iconList;
	PageEventListener eventListener;
	
	private int pageId = -1;
	/**
	 * -1 means nothing is selected.
	 */
	private int selectedIndex = -1;
	/**
	 * Range 0..255, where 255 is fully opaque.
	 */
	private int opacity = 0xff;

	private WallpaperController presenter;
	private DragAnimation jigglingContext;

	// Around touches
	float touchX, touchY;

	// Drawing
	private PageLayout pageLayout; // Describe icon's degree of freedom
	private PagedViewState state;

	private IconRenderer iconDrawer;
	private IconLoader iconManager;

	IconLoadTask preloadTask; // AsyncTask to load icons

	// =================================================================================================================
	// Constructors
	public PagedView(Context context) {
		super(context);
		initState();
	}

	public PagedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initState();
	}

	public PagedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initState();
	}

	private void initState() {
		// Every constructor starts in the idle state, so getState is non-null once construction
		// ends.
		setState(new IdleState(this));
	}

	// =================================================================================================================
	// Public
	@SuppressLint("NewApi")
	public void bind(DragAnimation jigglingContext, WallpaperController presenter, IconRenderer iconDrawer, Page pl) {
		super.bind(presenter.getLayoutConfig(), presenter.getCanvasState());

		this.jigglingContext = jigglingContext;
		this.presenter = presenter;
		this.iconManager = presenter.getIconLoader();
		this.iconDrawer = iconDrawer;
		// A null page list is replaced by a new DefaultPage, so iconList is set after bind.
		this.iconList = pl != null ? pl : new DefaultPage();
	}

	/**
	 * Fast way to deallocate everything */
	@Override
	public void release() {
		refreshIcons(true);
	}

	/**
	 * Dereference icons and optionally call their deactivate methods */
	public void refreshIcons(boolean deactivate) {
		// Loading has to end first so the task does not work on items while they are released and
		// the list is cleared.
		stopPreload(true); // First stop loading
		for (AppItem icon : iconList) {
			if (icon != null) {
				icon.invalidate(); // Dereference icons
				if (deactivate) {
					icon.stopIconAnimation();
				}
			}
		}
		iconList.clear();
	}

	@SuppressLint("NewApi")
	public void setOpacity(int value) {
		if (value != opacity) {
			opacity = value;
			if (Application.supportsViewAlpha) {
				// Maps 0..255 to view alpha 0..1; for example 128 gives about 0.5. Without view
				// alpha support, only a redraw is requested.
				setAlpha(value / 255f);
			} else {
				invalidate();
			}
		}
	}

	public int getOpacity() {
		return opacity;
	}

	@Override
	public int getCount() {
		return iconList.getCount();
	}

	public void setIcons(AppItem[] icons) {
		// Cancels any preload and waits for it before the list is replaced.
		setBusy(true);
		iconList.clear();
		for (AppItem icon : icons) {
			if (icon != null) {
				// Delete empty folders from library
				if (icon instanceof net.norteza.ilauncher.pages.PageContainer) {
					net.norteza.ilauncher.pages.PageContainer ic = (net.norteza.ilauncher.pages.PageContainer) icon;
					if (ic.isEmpty()) {
						getPresenter().getIconRepository().deleteFolder(ic);
						continue;
					}
				}
				// Add icon
				iconList.addItem(icon);
			}
		}
		invalidate();
	}

	public void setBusy(boolean isBusy) {
		// true cancels a running preload and false lets it finish; both block until the task ends
		// and then detach it.
		if (isBusy) {
			stopPreload(true);
		} else {
			stopPreload(false);
		}
	}

	@Override
	@SuppressLint("WrongCall")
	protected void onDraw(Canvas canvas) {
		// The selected index is passed so the state can draw the selection.
		getState().draw(canvas, selectedIndex);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public AppItem getSelectedApp() {
		return selectedIndex < 0 ? null : iconList.getItem(selectedIndex);
	}

	@Override
	public AppItem getItem(int index) {
		return iconList.getItem(index);
	}

	// =================================================================================================================
	// Page implementation
	@Override
	public void trimTrailingNulls() {
		iconList.trimTrailingNulls();
	}

	// =================================================================================================================
	// API
	public void ensureVisible(int index) {
		PageLayout layout = getPageLayout();
		// Only slots inside the layout's page size have a position, so a redraw is requested only
		// for them.
		if (index < layout.getPageSize()) {
			layout.getItemPosition(index, iconList.getCount(), scratchPoint);
			invalidate(getLayoutCalculator().getIconBounds(scratchPoint.x, scratchPoint.y));
		}
	}

	public int getTranslateTop() {
		return 0;
	}

	/**
	 * Give index and area type of collided element **/
	private int hitTestIcon(int x, int y) {
		// The edit state uses mode 1 so delete button areas are tested.
		boolean allowMultipleAreas = getState().getStateId() == PagedViewState.stateEdit;
		int packed = getPageLayout().getDropTarget(x, y, allowMultipleAreas ? 1 : 0);
		if (packed < 0)
			return -1;

		// The low bits carry the index; the high bits carry the area flag, 0 for the body and 1
		// for the delete button.
		int index = PageLayout.getLowBits(packed);
		if (index < 0 || index >= iconList.getCount()) {
			return -1;
		}

		AppItem icon = iconList.getItem(index);
		// Empty slots and icons still loading ignore touches.
		if (icon == null || icon.pending)
			return -1; // Do nothing when icon is loading
		
		// A body hit selects the icon and returns -2; a delete-button hit returns the index
		// itself.
		if (PageLayout.getHighBits(packed) == 0) {
			// -2 is special code: the icon got selected and waits for a long press
			// TODO Find better solution
			selectIndex(index);
			return -2;
		}
		
		return index;
	}

	public void selectIndex(int index) {
		selectedIndex = index;
		getPageLayout().getItemPosition(index, iconList.getCount(), scratchPoint);
		invalidate(getLayoutCalculator().getIconBounds(scratchPoint.x, scratchPoint.y));
	}

	public void clearSelection() {
		if (selectedIndex >= 0) {
			// The position is read before the selection is cleared, so the old icon's bounds are
			// the ones redrawn.
			getPageLayout().getItemPosition(selectedIndex, iconList.getCount(), scratchPoint);
			selectedIndex = -1;
			invalidate(getLayoutCalculator().getIconBounds(scratchPoint.x, scratchPoint.y));
		}
		// Cancels any pending long press even when nothing was selected.
		removeCallbacks(longPressRunnable);
	}

	public void beginDrag() {
		if (getState().getStateId() == PagedViewState.stateIdle) {
			setState(new EditState(this));
		}
	}

	@SuppressLint("NewApi")
	public void finishDrag(boolean quickly) {
		if (getState().getStateId() == PagedViewState.stateEdit) {
			// A quick finish, or a page that isPageVisible does not report visible, goes straight
			// to idle; otherwise a fade-out state runs.
			if (quickly || !isPageVisible(0, false)) {
				setState(new IdleState(this));
			} else {
				setState(new FadeOutState(this));
			}
		}
	}

	private void stopPreload(boolean stop) {
		if (preloadTask != null) {
			if (stop) {
				preloadTask.cancelled = true;
			}
			try {
				// get blocks the caller until the task ends; every exception, cancellation
				// included, is ignored.
				preloadTask.get();
			} catch (Throwable ignore) {
			}
			// Detaches explicitly because onPostExecute may not have run yet when get returns.
			preloadTask.clearTask();
		}
	}

	// =================================================================================================================
	// iconList
	@Override
	public boolean isMessed() {
		return iconList.isMessed();
	}

	@Override
	public void setMessed(boolean value) {
		iconList.setMessed(value);
	}

	/**
	 * Returns the view itself rather than the raw list, so changes go through the redrawing and
	 * notifying wrappers.
	 */
	public Page getIconList() {
		return this;
	}

	@Override
	public int indexOf(AppItem icon) {
		return iconList.indexOf(icon);
	}

	public int getIndexNull() {
		return iconList.indexOf(null);
	}

	@Override
	public int addItem(AppItem icon) {
		int index = iconList.addItem(icon);
		// Redraws the new slot if it is on the page, then tells the container.
		ensureVisible(index);
		notifyChanged();
		return index;
	}

	@Override
	public boolean replaceItem(int index, AppItem value) {
		boolean res = iconList.replaceItem(index, value);
		if (res) {
			ensureVisible(index);
			notifyChanged();
		}
		return res;
	}

	@Override
	public void insertItem(int index, AppItem icon) {
		iconList.insertItem(index, icon);
		// Redraws the whole view because the items after the insertion point shift.
		invalidate();
		notifyChanged();
	}

	@Override
	public AppItem removeItem(int index) {
		AppItem removed = iconList.removeItem(index);
		if (removed != null) {
			if (index < getPageLayout().getPageSize()) {
				invalidate();
			}
			notifyChanged();
		}
		return removed;
	}

	private void animateMove(int source, int destination, int sourcePageSize, int destinationPageSize, long offset) {
		PageLayout layout = getPageLayout();

		Point destination_pos = scratchPoint;
		// A second scratch point, from the canvas state, keeps the source and destination
		// positions from overwriting each other.
		Point source_pos = presenter.getCanvasState().tempPoint;

		layout.getItemPosition(destination, destinationPageSize, destination_pos);
		layout.getItemPosition(source, sourcePageSize, source_pos);

		// Nothing to do when both positions are equal
		if (source_pos.x == destination_pos.x && source_pos.y == destination_pos.y)
			return;

		AppItem icon = iconList.getItem(source);
		// Only destinations below animatedIconLimit animate; other items, and null slots, move
		// without animation.
		if (destination < GridConfig.animatedIconLimit && icon != null) {
			// Set translation
			GridConfig layout_calculator = getLayoutCalculator();
			icon.moveAnimation = new TranslateAnimation(
					source_pos.x, destination_pos.x, source_pos.y, destination_pos.y);
			icon.moveAnimation.initialize(layout_calculator.cellWidth, layout_calculator.cellHeight, getWidth(), getHeight());
			icon.moveAnimation.setFillAfter(true);
			icon.moveAnimation.setFillBefore(true);
			icon.moveAnimation.setStartOffset(offset);
			// A 200 ms slide; the offset passed in staggers neighbouring icons.
			icon.moveAnimation.setDuration(200);
			icon.moveAnimation.startNow();
		}
		// The item moves to its destination in every case; the animation only makes it appear to
		// slide from the old position.
		replaceItem(destination, icon);
	}

	// =================================================================================================================
	// Home screen
	/** Move from source to destination **/
	public void moveIcon(int source, int destination) {
		reorderIcons(source, destination, iconList.getCount(), iconList.getCount());
	}

	public void reorderIcons(int source, int destination, int source_page_size, int dest_page_size) {
		// Shifts the items between source and destination one step toward source and leaves the
		// destination slot empty for the caller. Example: source 1, destination 3 moves item 2 to
		// 1 and item 3 to 2, and empties slot 3.
		if (source == destination && source_page_size == dest_page_size) {
			return;
		}
		
		// A destination past the end is clamped to the last index.
		int d = Math.min(destination, iconList.getCount() - 1);
		
		// Pads with nulls until source is a valid index; each addItem also notifies the container.
		while (source >= iconList.getCount()) {
			addItem(null);
		}

		int l = Math.min(source, d);
		int r = Math.max(source, d);

		// When the page size changes, items outside the moved range animate in place between their
		// positions under the two sizes.
		if (source_page_size != dest_page_size) {
			for (int i = 0; i < l; ++i) {
				// The delay grows 40 ms per slot away from the moved range, so the nearest icons
				// start first.
				long off = Math.abs(i - (l - 1)) * 40;
				animateMove(i, i, dest_page_size, source_page_size, off);
			}
			for (int i = r + 1; i < iconList.getCount(); ++i) {
				long off = Math.abs(i - (r + 1)) * 40;
				animateMove(i, i, dest_page_size, source_page_size, off);
			}
		}
		
		int i;

		if (d > source) {
			for (i = source; i < d; ++i) {
				// Slots at the end of the page or beyond are replaced directly, without animation.
				if (i >= getPageLayout().getPageSize() - 1) {
					replaceItem(i, iconList.getItem(i + 1));
				} else {
					long off = Math.abs(i - source) * 40;
					animateMove(i + 1, i, dest_page_size, source_page_size, off);
				}
			}
		} else {
			for (i = source; i > d; --i) {
				if (i >= getPageLayout().getPageSize()) {
					replaceItem(i, iconList.getItem(i - 1));
				} else {
					long off = Math.abs(i - source) * 40;
					animateMove(i - 1, i, dest_page_size, source_page_size, off);
				}
			}
		}
		
		// The destination is left empty for the caller to fill.
		replaceItem(d, null);
		invalidate();
	}

	@Override
	public boolean removeNulls() {
		boolean res = iconList.removeNulls();
		if (res) {
			invalidate();
			notifyChanged();
		}
		return res;
	}

	@Override
	public void prepareLayout() {
		// The state's detach hook runs here and its attach hook in releaseLayout.
		getState().onDetach();
	}

	@Override
	public void releaseLayout() {
		getState().onAttach();
	}

	@Override
	public void updateIcons() {
		getState().startAnimations();
	}

	// =================================================================================================================
	// Events
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getState().acceptsTouch()) {
				touchX = event.getX();
				touchY = event.getY();
				int res = hitTestIcon((int) touchX, (int) touchY);
				// -2 means an icon was selected: arm the long-press timer and consume the event so
				// the later up and cancel events still arrive.
				if (res == -2) {
					postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
					return true;
				}
				if (res >= 0) {
					if (null != eventListener) {
						eventListener.onAppPressed(getItem(res));
					}
					// A delete-area press stops the parent from intercepting the rest of the
					// gesture.
					getParent().requestDisallowInterceptTouchEvent(true);
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancel while the presenter is suspended fires the long-press action at once;
			// otherwise the selection is dropped.
			if (this.presenter.isSuspended()) {
				longPressRunnable.run();
			} else {
				clearSelection();
			}
			break;
		case MotionEvent.ACTION_UP:
			// A selection still set at ACTION_UP counts as a tap; PressRunnable clears it when the
			// listener accepts a drag, so no click follows.
			AppItem selectedApp = getSelectedApp();
			if (selectedApp != null) {
				clearSelection();
				if (eventListener != null) {
					eventListener.onAppClicked(selectedApp);
				}
			}
			break;
		}
		// Only a down event that hit an icon is consumed.
		return false;
	}

	public void setEventListener(PageEventListener eventListener) {
		this.eventListener = eventListener;
	}

	// =================================================================================================================
	// Component communication properties
	public DragAnimation getJigglingContext() {
		return jigglingContext;
	}

	protected void setJigglingContext(DragAnimation jigglingContext) {
		this.jigglingContext = jigglingContext;
	}

	// =================================================================================================================
	// Page implementation
	@Override
	public Iterator iterator() {
		return iconList.iterator();
	}

	@Override
	public void clear() {
		if (iconList.getCount() != 0) {
			// Notifies and redraws only when something is actually removed.
			notifyChanged();
			invalidate();
		}
		iconList.clear();
	}

	@Override
	public void padTo(int pageSize) {
		iconList.padTo(pageSize);
	}

	@Override
	public void collectItems(List collection, boolean includeNulls) {
		iconList.collectItems(collection, includeNulls);
	}

	public WallpaperController getPresenter() {
		return presenter;
	}

	// =================================================================================================================
	// Java Glue
	/**
	 * Forward visibility changes of this view to the current state **/
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (changedView == this && getState() != null) {
			getState().onVisibilityChanged(visibility);
		}
	}

	// =================================================================================================================
	// State
	protected void setState(PagedViewState value) {
		// The old state's exit runs before the new state's enter.
		if (state != null)
			state.onExit();
		state = value;
		if (value != null)
			value.onEnter();

		invalidate();
	}

	protected PagedViewState getState() {
		return state;
	}

	// =================================================================================================================
	// Icon position calculator policy
	public PageLayout getPageLayout() {
		return pageLayout;
	}

	public void setPageLayout(PageLayout layout) {
		if (pageLayout != layout) {
			pageLayout = layout;
			invalidate();
		}
	}

	// =================================================================================================================
	// Java bean,alike
	public IconRenderer getIconDrawer() {
		return iconDrawer;
	}

	public IconLoader getIconManager() {
		return iconManager;
	}

	@Override
	public void startIconAnimation() {
		setBusy(true);
		for (AppItem icon : iconList) {
			if (icon != null) {
				if (icon instanceof net.norteza.ilauncher.pages.PageContainer) {
					((net.norteza.ilauncher.pages.PageContainer) icon).activateItems();
				}
				icon.startIconAnimation();
			}
		}
	}

	@Override
	public void stopIconAnimation() {
		getState().stopAnimations();
	}

	/**
	 * Start loading icons in background when some are not loaded yet **/
	public void preloadIcons() {
		// Keeps at most one task, and starts it only when some non-null item has no icon yet.
		if (preloadTask == null) {
			for (AppItem icon : iconList) {
				if (icon != null && icon.getIcon() == null) {
					preloadTask = new IconLoadTask(this);
					AsyncTaskUtils.executeTask(preloadTask);
					return; // One task loads all icons
				}
			}
		}
	}

	// =================================================================================================================
	// iconList additions
	@Override
	public void setIconContainer(PageContainer container) {
		iconContainer = container;
	}

	public void notifyChanged() {
		if (iconContainer != null) {
			// TODO Report a specific event
			iconContainer.onPageChanged(iconContainer.indexOfPage(this));
		}
	}

	// =================================================================================================================
	// Handle page drawing algorithm
	@Override
	public void onInvalidated() {
		invalidate();
	}
	
	@Override
	public void setPageId(int pageId) {
		this.pageId = pageId;
	}

	@Override
	public int getPageId() {
		return pageId;
	}
}
