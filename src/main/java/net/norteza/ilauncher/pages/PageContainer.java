/*
 * Holds a folder's items as an ordered list of Pages and renders every page side by side into one
 * bitmap strip. The strip is pageWidth wide per page, and drawing copies the window for the
 * current page. The dirty flag links mutation to drawing: addItem, placeItem, onPageChanged and
 * compactPages set it, draw and loadIcon call renderPages while it is set, and setIcon clears it.
 * scrollTo starts a 300 ms slide and posts a PageFlipTask, which later commits currentPage and
 * runs any request queued meanwhile. The folder's badge count is kept as the sum of its items'
 * counts, and save writes each item's folder id and packed (page, slot) position.
 */
package net.norteza.ilauncher.pages;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.animation.AnimationUtils;

import com.elbelix.launcher.Application;
import com.elbelix.launcher.BitmapUtils;
import com.elbelix.launcher.CanvasState;
import com.elbelix.launcher.DefaultPage;
import com.elbelix.launcher.GridConfig;
import com.elbelix.launcher.IconDatabase;
import com.elbelix.launcher.IconLoader;
import com.elbelix.launcher.IconRenderer;
import com.elbelix.launcher.LauncherActivity;
import com.elbelix.launcher.Page;
import com.elbelix.launcher.WallpaperController;
import net.norteza.ilauncher.paging.GridPageLayout;

import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Vector;

public class PageContainer extends AppItem implements com.elbelix.launcher.PageContainer {

    /**
     * The order of Pages gives each page its index, its x offset in the strip and its page number
     * when saved.
     */
    private Vector pages = new Vector();
    /**
     * True while the strip bitmap no longer matches the pages; only setIcon clears it.
     */
    private boolean dirty = false;

    /**
     * -1 when no slide is running; otherwise the index being slid to, which PageFlipTask copies
     * into currentPage.
     */
    int animTarget;
    int animFlags;
    int pendingAnimFlags;
    int currentPage;
    /**
     * A scroll request that arrived during a slide; -1 means none, and a newer request overwrites
     * an older one.
     */
    int pendingPage;

    private long animStartTime;

    private WallpaperController controller;
    private Runnable flipTask;

    public long id;

    public boolean pinned;

    public boolean shouldUnwrap;

    public PageContainer(WallpaperController controller) {
        animTarget = -1;

        animFlags = 0;
        pendingAnimFlags = 0;

        currentPage = 0;
        pendingPage = -1;

        animStartTime = -1L;

        id = -1L;

        pinned = false;

        flipTask = new PageFlipTask(this);

        this.controller = controller;

        this.weighted = true;
    }

    @Override
    public void recycle() {
        // Every non-null item on every page is recycled before the page list is emptied.
        for (Iterator i = pages.iterator(); i.hasNext(); ) {
            final Page page = (Page)i.next();
            for (AppItem icon : page) {
                if (icon != null) {
                    icon.recycle();
                }
            }
        }
        pages.clear();
        super.recycle();
    }

    @Override
    public void draw(IconRenderer iconRenderer, Canvas canvas, int x, int y, Paint p) {
        // The strip is rebuilt lazily, just before the first draw that needs it.
        if (dirty) {
            renderPages();
        }

        canvas.drawBitmap(controller.getCanvasState().getFolderBitmap(), x, y, p);

        drawPage(canvas, x, y, p);
    }

    public void drawPage(Canvas canvas, int x, int y, Paint p) {
        final Bitmap pages = getIcon();
        if (pages != null) {
            final WallpaperController app = this.controller;

            GridConfig config = app.getLayoutConfig();
            CanvasState canvasState = app.getCanvasState();

            final Rect src = canvasState.srcRect;
            final Rect dst = canvasState.dstRect;

            // Each page owns a pageWidth-wide column of the strip; for example, with pageWidth
            // 200, page 2 is read from x 400 to 600.
            final int offset = currentPage * config.pageWidth;

            if (animTarget < 0) {
                src.set(offset, 0, offset + config.pageWidth, config.pageHeight);
                dst.left = (x + config.pageLeft);
                dst.top = (y + config.pageTop);
                dst.right = dst.left + src.width();
                dst.bottom = dst.top + src.height();
                canvas.drawBitmap(pages, src, dst, p);
            } else {
                // Slide from the current page to the target page over 300 ms.
                final float dt = (AnimationUtils.currentAnimationTimeMillis() - animStartTime) / 300.0F;
                // delta is how far the slide has moved, capped at pageWidth + spacingX. For
                // example, with pageWidth 200 and spacingX 20, 150 ms in gives dt 0.5 and delta
                // 110.
                final int delta = (int)(Math.min(dt, 1.0F) * (config.pageWidth + config.spacingX));
                // Moving forward, the current page leaves to the left and the target enters from
                // the right after a spacingX gap. With delta 110, the current page's last 90 px
                // sit at 0..90 and the target's first 90 px at 110..200.
                if (animTarget > currentPage) {
                    if (delta < config.pageWidth) {
                        src.set(offset + delta, 0, offset + config.pageWidth, config.pageHeight);
                        dst.left = (x + config.pageLeft);
                        dst.top = (y + config.pageTop);
                        dst.right = dst.left + src.width();
                        dst.bottom = dst.top + src.height();
                        canvas.drawBitmap(pages, src, dst, p);
                    }
                    // The target only appears once the slide has passed the gap; at delta 220 it
                    // fills the whole page and the current page is no longer drawn.
                    if (delta > config.spacingX) {
                        final int targetOffset = animTarget * config.pageWidth;
                        src.set(targetOffset, 0, targetOffset + delta - config.spacingX, config.pageHeight);
                        dst.left = (x + config.pageLeft + (config.pageWidth + config.spacingX - delta));
                        dst.top = (y + config.pageTop);
                        dst.right = dst.left + src.width();
                        dst.bottom = dst.top + src.height();
                        canvas.drawBitmap(pages, src, dst, p);
                    }
                } else {
                    if (delta < config.pageWidth) {
                        src.set(offset, 0, offset + config.pageWidth - delta, config.pageHeight);
                        dst.left = (x + config.pageLeft + delta);
                        dst.top = (y + config.pageTop);
                        dst.right = dst.left + src.width();
                        dst.bottom = dst.top + src.height();
                        canvas.drawBitmap(pages, src, dst, p);
                    }
                    if (delta > config.spacingX) {
                        final int targetOffset = animTarget * config.pageWidth;
                        src.set(targetOffset + config.pageWidth + config.spacingX - delta, 0, targetOffset + config.pageWidth, config.pageHeight);
                        dst.left = (x + config.pageLeft);
                        dst.top = (y + config.pageTop);
                        dst.right = dst.left + src.width();
                        dst.bottom = dst.top + src.height();
                        canvas.drawBitmap(pages, src, dst, p);
                    }
                }
            }
        }
    }

    private void drawPageItems(int page, Canvas canvas, int x, int y) {
        final WallpaperController app = this.controller;
        final CanvasState canvasState = app.getCanvasState();
        final IconLoader loader = app.getIconLoader();

        final GridConfig config = app.getLayoutConfig();
        final IconRenderer renderer = app.getIconRenderer();

        // Items are drawn at full-size icon geometry and scaled down to mini icons about their own
        // top-left corner, so each one lands on its grid slot.
        final Page content = (Page)pages.get(page);

        final Point position = canvasState.offset;
        // For example, a miniIconWidth of 24 and an iconWidth of 48 give a scale of 0.5.
        final float xScale =  (float)config.miniIconWidth / config.iconWidth;
        final float yScale =  (float)config.miniIconHeight / config.iconHeight;

        for (int i = 0; i < content.getCount(); i++) {
            AppItem item = content.getItem(i);
            
            if (item != null) {
                // The icon is loaded before drawing so that the item has a bitmap to paint into
                // the strip.
                item.loadIcon(loader);                
                computeItemPosition(config, i, position);
                int xinner = x + position.x;
                int yinner = y + position.y;
                // save and restore keep one item's scale from leaking into the next item.
                canvas.save(Canvas.MATRIX_SAVE_FLAG);
                canvas.scale(xScale, yScale, xinner, yinner);
                item.draw(renderer, canvas, xinner, yinner, null);
                canvas.restore();
                item.startIconAnimation();
            }
        }
    }

    private int countItems() {
        int count = 0;
        for (Iterator i = pages.iterator(); i.hasNext(); ) {
            final Page page = (Page)i.next();
            count += page.getCount();
        }
        return count;
    }

    public void renderPages() {
        invalidate();

        Bitmap bitmap;

        // A folder with no counted slots still gets a 1x1 bitmap, so setIcon always receives a
        // bitmap and dirty is cleared.
        if (countItems() == 0) {
            bitmap = BitmapUtils.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
        } else {
            final GridConfig config = controller.getLayoutConfig();
    
            bitmap = BitmapUtils.createBitmap(config.pageWidth * pages.size(), config.pageHeight,
                    Bitmap.Config.ARGB_4444);

            Canvas canvas = new Canvas(bitmap);

            for (int i = 0; i < pages.size(); i++) {
                // Page i is drawn at x = pageWidth * i, matching the offset that drawPage reads
                // back.
                drawPageItems(i, canvas, config.pageWidth * i, 0);
            }
        }

        setIcon(bitmap);

        // The same bitmap is stored in the repository under this folder's id.
        controller.getIconRepository().setFolderCachedContent(id, bitmap);
    }

    @Override
    protected String loadName(boolean force) {
        LauncherActivity app = ((Application)Application.appContext).getLauncher();
        if (app != null) {
            return app.controller.getIconRepository().getFolderTitle(id);
        } else {
            return null;
        }
    }

    @Override
    public String getClassName() {
        return null;
    }

    @Override
    public String getPackageName() {
        return null;
    }

    /**
     * Removes pages whose count is zero or less and marks every page after a removed one as
     * messed. dirty is set only when such a later page exists, so removing only trailing pages
     * leaves the strip as it is.
     */
    public void compactPages() {
        boolean compacted = false;
        boolean moved = false;
        Page page;
        for (int i = 0; i < pages.size(); i++) {
            page = (Page)pages.get(i);

            if (page == null) {
                continue;
            }

            if (page.getCount() <= 0) {
                // i-- re-examines the index that the next page has just shifted into, so two empty
                // pages in a row are both removed.
                pages.remove(i--);
                compacted = true;
                continue;
            }

            if (compacted) {
                page.setMessed(true);
                moved = true;
            }
        }

        if (moved) {
            dirty = true;
        }
    }

    @Override
    public int hashCode() {
        if (cachedHash == 0) {
        	long hc = id;
             cachedHash = (int) (hc ^ (hc >>> 32)) ^ 0xC402AD39;
        }
        return cachedHash;
    }

    @Override
    public boolean equals(Object obj) {
        // Two folders are equal when their ids match, whatever their contents.
        return obj != null && obj instanceof PageContainer && this.id == ((PageContainer)obj).id;
    }

    /**
     * Appends empty pages until index is valid; for example, with one page and index 3, three
     * pages are added.
     */
    public void ensurePage(int index) {
        while (index >= pages.size()) {
            newPage();
        }
    }

    /**
     * Puts item on the given page at slot hint, where a negative hint means after the last slot,
     * creating pages as needed. It returns the page that actually received the item.
     */
    public Page addItem(int page, int hint, AppItem item) {

        ensurePage(page);

        Page content = (Page)pages.get(page);

        if (hint < 0) {
            hint = content.getCount();
        }

        final GridPageLayout layout = controller.getFolderLayout();

        // A slot beyond the page size is accepted only when the folder layout scrolls.
        if ((hint < layout.getPageSize()) || (layout.isScrollable())) {
            content.padTo(hint);

            // An empty slot at hint is filled in place; an occupied one gets the new item inserted
            // at that index.
            if (content.getItem(hint) == null) {
                content.replaceItem(hint, item);
            } else {
                content.insertItem(hint, item);
            }
        } else {
            // Page is full: spill over onto the next page.
            content = addItem(page + 1, -1, item);
        }

        dirty = true;

        return content;
    }

    /**
     * Maps a slot index to its top-left corner in a three-column grid. For example, i = 4 gives
     * row 1, column 1, so x = miniIconWidth + spacingX and y = miniIconHeight + spacingY.
     */
    public static void computeItemPosition(GridConfig config, int i, Point position) {
        final int row = i / 3;
        position.x = i % 3 * (config.miniIconWidth + config.spacingX);
        position.y = row * (config.miniIconHeight + config.spacingY);
    }

    public void activateItems() {
        for (Iterator i = pages.iterator(); i.hasNext(); ) {
            final Page page = (Page)i.next();
            for (AppItem item : page) {
                if (item != null) {
                    item.startIconAnimation();
                }
            }
        }
    }

    /**
     * Returns false only when the strip is current and the superclass loads nothing. The local
     * dirty is this method's result and shadows the field.
     */
    @Override
    public boolean loadIcon(IconLoader loader) {
        boolean dirty = true;

        if (this.dirty) {
            renderPages();
        } else if (super.loadIcon(loader)) {
            activateItems();
        } else {
            dirty = false;
        }

        return dirty;
    }

    @Override
    public Iterator iterator() {
        return pages.iterator();
    }

    @Override
    public int getPageCount() {
        return pages.size();
    }

    @Override
    public Page getPage(int index) {
        return (Page)pages.get(index);
    }

    public void collectItems(List icons) {
        for (Iterator i = pages.iterator(); i.hasNext(); ) {
            final Page page = (Page)i.next();
            page.collectItems(icons, false);
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    public AppItem findItem(String packageName, String className) {
        for (Iterator p = pages.iterator(); p.hasNext(); ) {
            for (Iterator i = ((Page)p.next()).iterator(); i.hasNext(); ) {
                AppItem icon = (AppItem)i.next();
                // packageName and className must be non-null because equals is called on them;
                // empty slots are skipped.
                if (icon != null && packageName.equals(icon.getPackageName()) &&
                        className.equals(icon.getClassName())) {
                    return icon;
                }
            }
        }
        return null;
    }

    @Override
    public void onPageChanged(int index) {
        dirty = true;
    }

    @Override
    public int indexOfPage(Page p) {
        return this.pages.indexOf(p);
    }

    // Flag bit 1: switch without animation; flag bit 2: compact empty pages afterwards.
    public void scrollTo(int targetPage, int flags) {
        if ((flags & 1) != 0) {
            currentPage = targetPage;
            if ((flags & 2) != 0) {
                compactPages();
            }
        } else {
            // During a slide, a request for the page being slid to is dropped and any other
            // request replaces the queued one.
            if (animTarget >= 0) {
                if (targetPage != animTarget) {
                    pendingPage = targetPage;
                    pendingAnimFlags = flags;
                }
            } else if (targetPage != currentPage) {
                animFlags = flags;
                animTarget = targetPage;
                animStartTime = AnimationUtils.currentAnimationTimeMillis();

                final Handler h = controller.getHandler();
                // Removing any earlier posting first keeps at most one flip scheduled.
                h.removeCallbacks(flipTask);
                h.postDelayed(flipTask, 300L);
            } else if ((flags & 2) != 0) {
                compactPages();
            }
        }
    }

    @Override
    public boolean isAnimating() {
        return animTarget >= 0;
    }

    @Override
    public boolean isDeletable() {
        return false;
    }

    // Cancels a page flip of the preview that has not run yet.
    public void closePreview() {
        controller.getHandler().removeCallbacks(flipTask);
        // currentPage keeps its value, so the preview stays on the page shown before the slide.
        animTarget = -1;
        pendingPage = -1;
    }

    @Override
    public void setIcon(Bitmap bitmap) {
        super.setIcon(bitmap);
        // A freshly set bitmap is taken to be the current strip.
        dirty = false;
    }

    public Page newPage() {
        Page page = new DefaultPage();
        page.setPageId(nextPageId());
        pages.add(page);

        page.setIconContainer(this);

        return page;
    }

    /**
     * Picks random ids in [0, Integer.MAX_VALUE) until one is not used by any existing page,
     * scanning every page on each try.
     */
    private int nextPageId() {
        Random rand = new Random();

        int id = 0;

        for (;;) {
            id = rand.nextInt(Integer.MAX_VALUE);

            boolean used = false;

            for (int i = 0; i < pages.size(); i++) {
                Page p = (Page)pages.get(i);

                if (p.getPageId() == id) {
                    used = true;
                    break;
                }
            }

            if (!used) {
                break;
            }
        }

        return id;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * A page counts as free below 9 items, the size of the 3x3 grid. When none is free, a new page
     * is appended and its index returned.
     */
    public int findFreePage() {
        for (int i = 0; i < pages.size(); i++) {
            Page p = (Page)pages.get(i);
            if (p.getCount() < 9) {
                return i;
            }
        }

        newPage();

        return pages.size() - 1;
    }

    public void placeItem(int pageIndex, AppItem item) {
        Page page = null;

        // An index outside the page list always goes to a new page.
        if (pageIndex >= 0 && pageIndex < pages.size()) {

            page = (Page)pages.get(pageIndex);

            if (page.getCount() >= 9) {
                // In a scrollable layout, a full page still takes the item.
                if (!controller.getFolderLayout().isScrollable())
                    page = newPage();
            }
        } else {
            page = newPage();
        }

        page.addItem(item);

        dirty = true;
    }

    public Page getCurrentPageContent() {
        return getPage(getCurrentPage());
    }

    public boolean isEmpty() {
        for (int i = 0; i < getPageCount(); i++) {
            Page p = getPage(i);
            for (int j = 0; j < p.getCount(); j++) {
                AppItem item = p.getItem(j);
                if (item != null) {
                    return false;
                }
            }
        }
        return true;
    }

    // Returns the only item in the container, or null if there are none or several.
    public AppItem findSingleItem() {
        AppItem single = null;

        // The labelled break stops at the second item found, after single has been reset to null.
        FOUNDMULTIPLE: for (int i = 0; i < getPageCount(); i++) {
            Page p = getPage(i);
            for (int j = 0; j < p.getCount(); j++) {
                AppItem item = p.getItem(j);
                if (item != null) {
                    if (single != null) {
                        single = null;
                        break FOUNDMULTIPLE;
                    }

                    single = item;
                }
            }
        }

        return single;
    }

    /**
     * Sets the badge count to the sum of every item's badge count, with empty slots counting 0.
     */
    public void recomputeWeight() {
        int weight = 0;
        for (int i = 0; i < getPageCount(); i++) {
            Page p = getPage(i);
            for (int j = 0; j < p.getCount(); j++) {
                AppItem item = p.getItem(j);
                weight += (item == null ? 0 : item.getBadgeCount());
            }
        }
        setBadgeCount(weight);
    }

    @Override
    public void onItemRemoved(AppItem item) {
        // Only positive badge counts are subtracted, as onItemAdded only adds positive ones, which
        // keeps the total equal to what recomputeWeight would give.
        shouldUnwrap = true;
        final int w = item.getBadgeCount();
        if (w > 0) {
            setBadgeCount(getBadgeCount() - w);
        }
    }

    @Override
    public void onItemAdded(AppItem item) {
        final int w = item.getBadgeCount();
        if (w > 0) {
            setBadgeCount(getBadgeCount() + w);
        }
    }

    public void save() {
        final IconDatabase database = controller.getIconRepository();
        for (int i = 0; i < getPageCount(); i++) {
            Page p = getPage(i);
            for (int j = 0; j < p.getCount(); j++) {
                AppItem item = p.getItem(j);
                if (item != null) {
                    // Each item's position is stored as its page index i and slot j packed
                    // together, so the order of pages and slots is preserved.
                    database.setItemFolder(item, id, IconDatabase.packShorts(i, j));
                }
            }
        }
    }

    public int indexOfPageId(int pageId) {
        for (int i = 0; i < getPageCount(); i++) {
            if (getPage(i).getPageId() == pageId) {
                return i;
            }
        }
        // -1 when no page has that id.
        return -1;
    }

}
