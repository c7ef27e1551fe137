/*
 * Derives the sizes and positions of the home grid, the dock, the folder window and the mini icons
 * of a folder preview from screen size and density. The constructor runs update once. update
 * recomputes all fields in one pass, then notifies the registered listeners. Grid counts (columns,
 * rows, items per page, dock columns) are static, so each update overwrites them for every reader
 * in the process; pixel sizes belong to the instance. Later steps in update read fields set by
 * earlier ones, so the order of its statements matters.
 */
package com.elbelix.launcher;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

import iandroid.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class GridConfig {

    public static int columns;
    public static int rows;
    public static int maxItemsPerPage;
    public static int animatedIconLimit;
    public static int dockColumnCount;
    public static int dockSpacingThreshold = 4;

    private final Context context;
    private final boolean stretch;
    /**
     * Null lets the layout follow defaultTabletLayout; true or false forces a choice, but only
     * where the screen supports the tablet layout.
     */
    private final Boolean tablet;
    private final float density;

    public boolean isPortrait;

    public boolean stretchSupported;
    public boolean tabletLayoutSupported;
    public boolean defaultTabletLayout;
    public boolean customWallpaper;

    public int screenWidth;
    public int screenHeight;
    /**
     * When zero, update measures the page area from screenHeight instead.
     */
    public int contentHeight;

    public int iconWidth;
    public int iconHeight;
    public int iconHalfWidth;
    public int iconHalfHeight;
    public int iconPaddingLeft;
    public int iconPaddingTop;
    public int cellWidth;
    public int cellHeight;
    public int labelBaseline;
    public int badgeOffsetX;
    public int badgeOffsetY;

    public int paddingLeft;
    public int paddingTop;
    public int gapX;
    public int gapY;

    public int deleteButtonOffsetX;
    public int deleteButtonOffsetY;
    public int deleteButtonWidth;
    public int deleteButtonHeight;
    public int touchPadding;

    public int dockHeight;
    public int dockIconTop;
    public int dockMargin;
    public int iconSpacing;

    public int miniIconWidth;
    public int miniIconHeight;
    public int spacingX;
    public int spacingY;
    public int pageWidth;
    public int pageHeight;
    public int pageLeft;
    public int pageTop;

    public int folderLeft;
    public int folderTop;
    public int folderWidth;
    public int folderHeight;
    public int gridLeft;
    public int gridTop;
    public int gridWidth;
    public int gridHeight;
    public int columnGap;
    public int rowGap;

    public int searchIconWidth;
    public int searchIconHeight;

    /**
     * Reused by every getIconBounds call, so the next call overwrites a Rect that was returned
     * earlier.
     */
    private final Rect iconBounds = new Rect();
    private final List<BufferSizeListener> listeners = new ArrayList<BufferSizeListener>();

    public GridConfig(Context context, boolean stretch, Boolean tablet) {
        this.context = context;
        this.stretch = stretch;
        this.tablet = tablet;
        density = context.getResources().getDisplayMetrics().density;
        update();
    }

    public void update() {
        Point size = new Point();
        ScreenUtils.getScreenSize(context, size);
        screenWidth = size.x;
        screenHeight = size.y;
        isPortrait = screenHeight > screenWidth;

        // The tablet layout is possible only when the smallest screen width is at least 600 dp.
        tabletLayoutSupported = context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
        defaultTabletLayout = tabletLayoutSupported;
        // True unless the long side is exactly 1.5 times the short side. For example, 480x320
        // gives 960 == 960, so stretch is not offered, while 1920x1080 gives 3840 != 3240.
        stretchSupported = Math.max(screenWidth, screenHeight) * 2 != Math.min(screenWidth, screenHeight) * 3;
        customWallpaper = false;

        boolean tabletLayout = tabletLayoutSupported && (tablet == null ? defaultTabletLayout : tablet.booleanValue());

        columns = 4;
        // The ternary covers the whole || expression, so the result is five rows for the tablet
        // layout or for a tall phone with the five-row setting on, and four rows otherwise.
        rows = tabletLayout || (fiveRowsSupported()
                && Settings.getInstance(context).isFiveRows()) ? 5 : 4;
        // In landscape the counts swap: 4 columns by 5 rows becomes 5 columns by 4 rows.
        if (!isPortrait) {
            int n = columns;
            columns = rows;
            rows = n;
        }
        maxItemsPerPage = columns * rows;
        animatedIconLimit = maxItemsPerPage;
        dockColumnCount = tabletLayout ? 6 : 4;

        // 72 dp icons for the tablet layout and 57 dp otherwise; the cell, label and folder sizes
        // below scale from this value.
        iconWidth = iconHeight = dpToPx(tabletLayout ? 72 : 57);
        iconHalfWidth = iconWidth / 2;
        iconHalfHeight = iconHeight / 2;

        deleteButtonWidth = deleteButtonHeight = dpToPx(30);
        touchPadding = dpToPx(8);
        badgeOffsetX = dpToPx(10);
        badgeOffsetY = dpToPx(10);

        paddingLeft = 0;
        paddingTop = dpToPx(20);
        // Splits the free width into columns+1 equal gaps, one at each edge and one between icons.
        // At density 3, 1080 px wide, 171 px icons and 4 columns: (1080 - 684) / 5 = 79.
        gapX = (screenWidth - 2 * paddingLeft - columns * iconWidth) / (columns + 1);

        cellWidth = iconWidth + gapX;
        // Half a gap on each side of the icon, so cells of cellWidth tile the row.
        iconPaddingLeft = gapX / 2;
        iconPaddingTop = dpToPx(8);
        // The delete button never reaches further left than the cell's own padding.
        deleteButtonOffsetX = Math.min(dpToPx(12), iconPaddingLeft);
        deleteButtonOffsetY = iconPaddingTop;
        labelBaseline = iconHeight + dpToPx(tabletLayout ? 17 : 14);
        cellHeight = iconPaddingTop + iconHeight + dpToPx(tabletLayout ? 22 : 18);

        dockHeight = dpToPx(tabletLayout ? 110 : 90);
        dockIconTop = dpToPx(tabletLayout ? 12 : 9);
        dockMargin = 0;
        iconSpacing = gapX;

        // Height left for the rows after the top padding, the dock and another 16 dp;
        // contentHeight is used once it is known.
        int pageArea = (contentHeight > 0 ? contentHeight : screenHeight) - paddingTop - dockHeight - dpToPx(16);
        // The leftover height is split into rows+1 gaps. Without stretch the gap is capped at 12
        // dp, so on a tall screen the rows stay close together.
        gapY = (pageArea - rows * cellHeight) / (rows + 1);
        if (!stretch) {
            gapY = Math.min(gapY, dpToPx(12));
        }

        // Preview sizes scale with the icon at 13/57 and 3/57. At 57 dp that gives 13 dp mini
        // icons and 3 dp gaps, a 45 dp square of three by three, inset (57 - 45) / 2 = 6 dp.
        miniIconWidth = miniIconHeight = iconWidth * 13 / 57;
        spacingX = spacingY = iconWidth * 3 / 57;
        pageWidth = 3 * miniIconWidth + 2 * spacingX;
        pageHeight = 3 * miniIconHeight + 2 * spacingY;
        pageLeft = (iconWidth - pageWidth) / 2;
        pageTop = (iconHeight - pageHeight) / 2;

        // 270/320 of the screen width, but no wider than three cells plus a gap. At 1080 px with
        // 171 px icons and 79 px gaps: min(911, 829) = 829, columnGap = (829 - 513) / 4 = 79,
        // rowGap = 39.
        folderWidth = Math.min(screenWidth * 270 / 320, 3 * (iconWidth + gapX) + gapX);
        columnGap = (folderWidth - 3 * iconWidth) / 4;
        rowGap = columnGap / 2;
        folderHeight = 3 * cellHeight + 4 * rowGap;
        folderLeft = (screenWidth - folderWidth) / 2;
        folderTop = (screenHeight - folderHeight) / 2;
        gridLeft = folderLeft + columnGap;
        gridTop = folderTop + rowGap + iconPaddingTop;
        gridWidth = 3 * iconWidth + 2 * columnGap;
        gridHeight = 3 * cellHeight + 2 * rowGap;

        searchIconWidth = searchIconHeight = dpToPx(29);

        // Listeners run after every field is set, so they see one complete layout.
        for (BufferSizeListener listener : listeners) {
            listener.onLayoutChanged();
        }
    }

    public int dpToPx(int dp) {
        return Math.round(dp * density);
    }

    public float dpToPx(float dp) {
        return dp * density;
    }

    /**
     * Equal gaps around count dock icons. For example, 1080 px with 5 icons of 171 px gives (1080
     * - 855) / 6 = 37.
     */
    public int getDockSpacing(int count) {
        return (screenWidth - count * iconWidth) / (count + 1);
    }

    /**
     * x, y is the icon's top-left corner; the bounds grow by the padding to cover the whole cell.
     */
    public Rect getIconBounds(int x, int y) {
        iconBounds.set(x - iconPaddingLeft, y - iconPaddingTop, x - iconPaddingLeft + cellWidth, y - iconPaddingTop + cellHeight);
        return iconBounds;
    }

    /**
     * Icon top-left to cell top-left; toIconPosition is the exact inverse.
     */
    public void toCellPosition(Point point) {
        point.x -= iconPaddingLeft;
        point.y -= iconPaddingTop;
    }

    public void toIconPosition(Point point) {
        point.x += iconPaddingLeft;
        point.y += iconPaddingTop;
    }

    /**
     * Five rows only on non-tablet screens at least 1.7 times as long as they are wide. 1920x1080
     * gives 19200 >= 18360, but 800x480 gives 8000 < 8160.
     */
    public boolean fiveRowsSupported() {
        return !tabletLayoutSupported && Math.max(screenWidth, screenHeight) * 10 >= Math.min(screenWidth, screenHeight) * 17;
    }

    public void addLayoutListener(BufferSizeListener listener) {
        // The new listener is called at once with the current layout, and then again after each
        // update.
        listeners.add(listener);
        listener.onLayoutChanged();
    }
}
