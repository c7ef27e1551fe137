/*
 * Dock strip drawn as a PagedView with a dock page layout, painting the presenter's dock
 * background stretched under its items. Its measured height is fixed to the grid config's
 * dockHeight. extractSpecialIcons pulls up to four resolver-chosen apps out of an icon list into
 * fixed dock slots.
 */
package com.elbelix.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.paging.DockPageLayout;
import net.norteza.ilauncher.paging.PagedView;

import java.util.List;

public class DockBar extends PagedView {
    public DockBar(Context context) {
        super(context);
    }

    public DockBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DockBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initialize(GridConfig metrics, CanvasState canvasState, IconLoader iconLoader, WallpaperController presenter) {
        // The dock gets its own IconRenderer, built on the canvas state's label paint.
        super.bind(null, presenter, new IconRenderer(metrics, canvasState, canvasState.getLabelPaint(), 2), null);
        setPageLayout(new DockPageLayout(this));
    }

    public void initState() {
    	super.setJigglingContext(getPresenter().getDragAnimation());
    }

    /**
     * Each item matching one of the four resolver checks goes to slot 0 to 3 of specialReturn and
     * is nulled in the list, so list size and indices stay the same. The first matching check
     * wins, and a later item for the same slot replaces an earlier one. specialReturn needs at
     * least four entries, and a null item in oldIcons throws on getPackageName.
     */
    public void extractSpecialIcons(List oldIcons, AppItem[] specialReturn, ActivityResolver resolver, IconDatabase database) {
        for(int i = 0; i < oldIcons.size(); i++) {
            AppItem item = (AppItem) oldIcons.get(i);
            String pkg = item.getPackageName();
            String className = item.getClassName();
            if(resolver.isFirstDockApp(pkg, className)) {
                specialReturn[0] = item;
                oldIcons.set(i, null);
            } else if(resolver.isSecondDockApp(pkg, className)) {
                specialReturn[1] = item;
                oldIcons.set(i, null);
            } else if (resolver.isThirdDockApp(pkg, className)) {
                specialReturn[2] = item;
                oldIcons.set(i, null);
            } else if (resolver.isFourthDockApp(pkg, className)) {
                specialReturn[3] = item;
                oldIcons.set(i, null);
            }
        }
    }

    @Override
    public void setIcons(AppItem[] icons) {
        clear();
        for (AppItem icon : icons) {
            if (icon != null) {
                addItem(icon);
            }
        }
    }

    @Override
	protected void onDraw(Canvas canvas) {
		// The rects and paint come from the shared pool, so no objects are created per frame; the
		// background is stretched to the whole view before the items draw on top.
		CanvasState pool = getObjectPool();
		Bitmap surface = getPresenter().getDockBackground();

		Rect src, dst;
		src = pool.srcRect;
		src.set(0, 0, surface.getWidth(), surface.getHeight());
		dst = pool.dstRect;
		dst.set(0, 0, getWidth(), getHeight());

		canvas.drawBitmap(surface, src, dst, pool.bitmapPaint);
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		setMeasuredDimension(getMeasuredWidth(), getLayoutCalculator().dockHeight);
	}
}
