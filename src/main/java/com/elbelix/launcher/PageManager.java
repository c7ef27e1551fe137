/*
 * Keeps the page views inside a PageScrollView in step with a page model. bind attaches a model
 * and builds the views, and release detaches the model and returns it. syncPages removes views
 * whose page id the model lacks and creates views for model pages that have none. Each view is
 * wired to the WallpaperController's drag animation, icon renderer and folder layout, and to one
 * shared PageEventHandler. Scroll events reach a PageScrollListener that moves the PageIndicator.
 * Methods that touch the model need bind first, because model is null before bind and after
 * release.
 */
package com.elbelix.launcher;

import android.graphics.Rect;
import android.view.View;

import java.util.Iterator;

import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.paging.PageEventListener;
import net.norteza.ilauncher.paging.PageScrollView;
import net.norteza.ilauncher.paging.PagedView;
import net.norteza.ilauncher.paging.ScrollingListener;

public class PageManager implements PageContainer {
    private Rect bounds;
    private net.norteza.ilauncher.pages.PageContainer model;
    /**
     * Package-private so that PageEventHandler, PageScrollListener and ScrollToPageTask can reach
     * these.
     */
    PageScrollView scrollView;
    PageIndicator indicator;
    WallpaperController controller;
    HomeScreen host;

    /**
     * Field initializers run before the constructor body, so scrollListener already exists when
     * the constructor installs it.
     */
    private ScrollingListener scrollListener = new PageScrollListener(this);
    private PageEventListener pageListener = new PageEventHandler(this);
    /**
     * Set only by bind. It is distinct from getCurrentPageView, which asks the scroll view.
     */
    private PagedView currentPage;

    public PageManager(PageScrollView scrollView, PageIndicator indicator, WallpaperController controller, HomeScreen host) {
        this.scrollView = scrollView;
        this.indicator = indicator;
        this.controller = controller;
        this.host = host;
        this.scrollView.setEventListener(scrollListener);
    }

    public void bind(PagedView onScreen, net.norteza.ilauncher.pages.PageContainer model) {
        currentPage = onScreen;
        this.model = model;
        // Clearing first makes syncPages rebuild every view from the model instead of reusing old
        // ones.
        scrollView.clearPages();
        syncPages();
        // Posted, so it runs on a later pass of the UI loop and reads the scroll view width then,
        // not during this call.
        scrollView.post(new ScrollToPageTask(this, model));
    }

    public PagedView getCurrentPage() {
        return currentPage;
    }

    public net.norteza.ilauncher.pages.PageContainer release() {
        net.norteza.ilauncher.pages.PageContainer oldModel = model;
        // Calls that use model afterwards (reload, insertItem, createDefaultPage) fail until bind
        // is called again.
        model = null;
        scrollView.clearPages();
        currentPage = null;
        bounds = null;
        return oldModel;
    }

    private PagedView createPage(Page page, int position) {
        PagedView view = new PagedView(scrollView.getContext());
        view.bind(controller.getDragAnimation(), controller, controller.getIconRenderer(), page);
        view.setPageLayout(controller.getFolderLayout());
        view.setEventListener(pageListener);
        view.setIconContainer(this);
        view.setPageId(page.getPageId());
        // A page created while the controller is suspended starts in the drag state, like pages
        // already put there by relayout.
        if (controller.isSuspended()) view.beginDrag();
        // A negative position appends the view, and any other value inserts it at that index. The
        // indicator count is refreshed after each view is added.
        if (position < 0) {
            scrollView.addPage(view);
        } else {
            scrollView.insertPage(view, position);
        }
        indicator.setPageCount(getPageCount());
        return view;
    }

    private void syncPages() {
        int i;
        // The first pass drops views whose page id the model no longer has. i is decremented after
        // each removal because later views shift down one slot. Example: with view ids 1,2,3 and
        // model ids 1,3, id 2 is removed at i=1, and the next check is again at i=1, which now
        // holds id 3.
        for (i = 0; i < getPageCount(); i++) {
            Page page = getPage(i);
            if (page == null || model.indexOfPageId(page.getPageId()) >= 0) continue;
            scrollView.removePage(i);
            page.release();
            i--;
        }

        // The second pass creates a view for each model page that has none, inserting it at that
        // page's model index.
        for (i = 0; i < model.getPageCount(); i++) {
            Page page = model.getPage(i);
            if (page == null || indexOfPageId(page.getPageId()) >= 0) continue;
            createPage(page, i);
        }

    }

    @Override
    public Iterator iterator() {
        return new PageIterator(PageManager.this);
    }

    @Override
    public int getPageCount() {
        return scrollView.getContentCount();
    }

    @Override
    public Page getPage(int index) {
        // Casts the slot's view to PagedView, so a slot holding another view type throws
        // ClassCastException.
        return (PagedView) scrollView.getPageView(index);
    }

    public void reload() {
        model.compactPages();
        syncPages();
    }

    @Override
    public void onPageChanged(int index) {
        // Page changes are ignored while no model is bound.
        if (model != null) {
            model.onPageChanged(index);
            getPageViewAt(index).invalidate();
        }
    }

    @Override
    public int indexOfPage(Page page) {
        for (int i = 0; i < getPageCount(); i++) {
            // Compares by identity, not equality.
            if (getPage(i) == page) return i;
        }
        return -1;
    }

    public boolean hasModel() {
        return model != null;
    }

    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect rect) {
        bounds = rect;
    }

    public void relayout() {
        int i = 0;
        // Calls beginDrag on every page view present, skipping null slots, then syncs with the
        // model.
        while (i < scrollView.getContentCount()) {
            View v = scrollView.getPageView(i);
            if (v != null) {
                PagedView p = (PagedView) v;
                p.beginDrag();
            }
            i++;
        }
        syncPages();
    }

    public void setPagesEnabled(boolean enabled) {
        int i = 0;
        while (i < scrollView.getContentCount()) {
            View v = scrollView.getPageView(i);
            if (v != null) {
                PagedView p = (PagedView) v;
                // Passes the flag to finishDrag on each non-null page view.
                p.finishDrag(enabled);
            }
            i++;
        }
    }

    public Page createDefaultPage() {
        // Adds a new page to the model and appends its view at the end, returning that view.
        Page page = model.newPage();
        return createPage(page, -1);
    }

    public int indexOfPageId(int pageId) {
        for (int i = 0; i < getPageCount(); i++) {
            Page page = getPage(i);
            if (page != null && page.getPageId() == pageId) return i;
        }
        return -1;
    }

    public net.norteza.ilauncher.pages.PageContainer getModel() {
        return model;
    }

    public PageIndicator getIndicator() {
        return indicator;
    }

    public void settle() {
        scrollView.snapToPage();
    }

    public void insertItem(int screen, AppItem item) {
        model.placeItem(screen, item);
        syncPages();
    }

    public boolean isScrolling() {
        return scrollView.isScrollerActive();
    }

    public int getCurrentIndex() {
        return scrollView.getCurrentContentIndex();
    }

    public PagedView getCurrentPageView() {
        return (PagedView) scrollView.getPageView(scrollView.getCurrentContentIndex());
    }

    public PagedView getPageViewAt(int index) {
        return (PagedView) scrollView.getPageView(index);
    }

    public boolean isAligned() {
        return scrollView.isAligned();
    }

    public void scrollToNext(float distance, int duration, Runnable completion) {
        scrollView.scrollToNext(distance, duration, completion);
    }

    public void scrollToPrevious(float scroll, int duration, Runnable completion) {
        scrollView.scrollToPrevious(scroll, duration, completion);
    }

    public PagedView getScrollingPage() {
        View target = scrollView.getScrollingTarget();
        // Returns null if there is no scroll target or the target is not a PagedView.
        return target == null ? null : target instanceof PagedView ? (PagedView) target : null;
    }

    public void resetAll() {
        for (int i = 0; i < getPageCount(); i++) {
            getPage(i).removeNulls();
        }
    }

    @Override
    public void onItemRemoved(AppItem item) {
        model.onItemRemoved(item);
    }

    @Override
    public void onItemAdded(AppItem item) {
        model.onItemAdded(item);
    }
}
