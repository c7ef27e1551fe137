/*
 * Holds drawing state shared by the launcher's rendering: reusable paints, rects and points, the
 * label paint, a darkening filter, and two bitmaps built lazily at the current grid's icon and
 * delete-button sizes. As the cache trimmer, it drops those bitmaps and unloads icons on pages
 * that are not visible. isIdle walks the same pages to report whether anything is left to release.
 */
package com.elbelix.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.paging.PagedView;

public class CanvasState implements CacheTrimmer {

    /**
     * These scratch objects are public and shared, so a value set in one keeps only until another
     * caller overwrites it.
     */
    public final Paint paint = new Paint();
    public final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public final Paint iconPaint = new Paint();
    public final Paint tempPaint = new Paint();

    public final Rect srcRect = new Rect();
    public final Rect dstRect = new Rect();
    public final Rect tempRect = new Rect();

    public final Point point = new Point();
    public final Point position = new Point();
    public final Point tempPoint = new Point();
    public final Point offset = new Point();
    public final Point dragHost = new Point();
    public final Point screenSize = new Point();

    private final WallpaperController controller;
    private final Paint labelPaint;
    /**
     * Multiplies each RGB channel by 0x80/0xFF, about one half, and adds nothing, so whatever is
     * drawn with it appears at roughly half brightness.
     */
    private final ColorFilter darkenFilter = new LightingColorFilter(0xFF808080, 0);
    /**
     * Both are built on first request and nulled by releaseMemory, so the next getter call
     * rebuilds them at the grid's current sizes.
     */
    private Bitmap folderBitmap;
    private Bitmap xButtonBitmap;

    public CanvasState(Context context, WallpaperController controller) {
        this.controller = controller;
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        // 11 density-independent pixels, so a density of 2.0 gives 22 px text.
        labelPaint.setTextSize(11 * context.getResources().getDisplayMetrics().density);
        labelPaint.setColor(Color.WHITE);
        // The color is set to white just before, so this call adds the drop shadow.
        refreshLabelColor();
    }

    @Override
    public void releaseMemory() {
        folderBitmap = null;
        xButtonBitmap = null;
        HomeScreen screen = controller.screenHost;
        // Pages are numbered from 1 up to and including getPageCount; missing pages and visible
        // ones are skipped, so icons on screen stay loaded.
        for (int i = 1; i <= screen.getPageCount(); i++) {
            PagedView page = screen.getPageView(i);
            if (page != null && !screen.isPageVisible(i)) {
                for (int j = 0; j < page.getCount(); j++) {
                    AppItem item = page.getItem(j);
                    if (item != null) {
                        item.unloadIcon();
                    }
                }
            }
        }
    }

    /**
     * Walks the same pages as releaseMemory and returns false as soon as an item on a hidden page
     * still holds an icon; it returns true when nothing is left to unload, including when there
     * are no pages.
     */
    public boolean isIdle() {
        HomeScreen screen = controller.screenHost;
        for (int i = 1; i <= screen.getPageCount(); i++) {
            PagedView page = screen.getPageView(i);
            if (page != null && !screen.isPageVisible(i)) {
                for (int j = 0; j < page.getCount(); j++) {
                    AppItem item = page.getItem(j);
                    if (item != null && item.getIcon() != null) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public Paint getLabelPaint() {
        return labelPaint;
    }

    public void refreshLabelColor() {
        // White labels get a dark shadow (2 px blur, 1 px down) for contrast, and any other color
        // has its shadow removed, so call this again after changing the label color.
        if (labelPaint.getColor() == Color.WHITE) {
            labelPaint.setShadowLayer(2, 0, 1, 0xC0000000);
        } else {
            labelPaint.clearShadowLayer();
        }
    }

    public ColorFilter getDarkenFilter() {
        return darkenFilter;
    }

    public Bitmap getFolderBitmap() {
        if (folderBitmap == null) {
            GridConfig config = controller.getLayoutConfig();
            folderBitmap = Bitmap.createBitmap(config.iconWidth, config.iconHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(folderBitmap);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Half-transparent white fill for the rounded square behind folder contents.
            p.setColor(0x80FFFFFF);
            // The corner radius scales with icon width at 10/57, so a 57 px icon gets 10 px
            // corners and a 114 px icon gets 20 px.
            float radius = config.iconWidth * 10f / 57f;
            canvas.drawRoundRect(new RectF(0, 0, config.iconWidth, config.iconHeight), radius, radius, p);
        }
        return folderBitmap;
    }

    public Bitmap getXButtonBitmap() {
        if (xButtonBitmap == null) {
            GridConfig config = controller.getLayoutConfig();
            int w = config.deleteButtonWidth;
            int h = config.deleteButtonHeight;
            xButtonBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(xButtonBitmap);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(Color.WHITE);
            // A white disc just inside the bounds, then a black disc inset by a tenth of the
            // width, leaves a white ring; for a 30x30 button the ring radius is 14, the black
            // radius 12 and the stroke 3.
            canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f - 1, p);
            p.setColor(Color.BLACK);
            canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f - w / 10f, p);
            p.setColor(Color.WHITE);
            p.setStrokeWidth(w / 10f);
            // The cross endpoints sit at 33% and 67% of the width on both axes, so for w = 30 the
            // lines run from 9.9 to 20.1 px.
            float a = w * 0.33f, b = w * 0.67f;
            canvas.drawLine(a, a, b, b, p);
            canvas.drawLine(a, b, b, a, p);
        }
        return xButtonBitmap;
    }
}
