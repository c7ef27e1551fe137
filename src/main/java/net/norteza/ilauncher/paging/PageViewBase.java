/*
 * Base view for a page of icons: it holds the GridConfig and CanvasState supplied by bind and
 * tells whether the page is near the visible part of an enclosing horizontal scroller. The getters
 * return null until bind is called. Subclasses implement the layout, icon and animation hooks.
 */
package net.norteza.ilauncher.paging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.elbelix.launcher.CanvasState;
import com.elbelix.launcher.GridConfig;

public abstract class PageViewBase extends View {
	
	private CanvasState objectPool;
	private GridConfig layoutCalculator;
	
	public PageViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PageViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PageViewBase(Context context) {
		super(context);
	}

	/**
	 * Sets the layout calculator and object pool used by this view.
	 */
	public void bind(GridConfig layoutCalculator, CanvasState objectPool) {
		this.layoutCalculator = layoutCalculator;
		this.objectPool = objectPool;
	}

	protected boolean isPageVisible(int pageStep, boolean pageScrollViewOnly) {
		ViewParent viewPager = this.getParent();
		// The page counts as visible unless it sits in a LinearLayout whose parent is a
		// HorizontalScrollView, or a PageScrollView when pageScrollViewOnly is true.
		if (viewPager == null || !(viewPager instanceof LinearLayout)) return true;
		
		viewPager = viewPager.getParent();
		if (viewPager == null) return true;
		
		if (pageScrollViewOnly) {
			if (!(viewPager instanceof PageScrollView)) return true;
		} else if (!(viewPager instanceof HorizontalScrollView)) return true;
				
		HorizontalScrollView scrollView = (HorizontalScrollView)viewPager;
		int currentScrollX = scrollView.getScrollX();
		int width = scrollView.getWidth();
		
		// Example: width 1000 and scrollX 2000. pageStep 0 needs right > 2000 and left < 3000,
		// while pageStep 1 widens the window to 1000..4000.
		return (this.getRight() > currentScrollX - width * pageStep && this.getLeft() < currentScrollX + width * (pageStep + 1));
	}
	
	public CanvasState getObjectPool() {
		return this.objectPool;
	}
	
	public GridConfig getLayoutCalculator() {
		return this.layoutCalculator;
	}

	public abstract void prepareLayout();
	
	public abstract void releaseLayout();
	
	public abstract void updateIcons();
	
	public abstract void startIconAnimation();
	
	public abstract void stopIconAnimation();
	
	public abstract void onInvalidated();
}
