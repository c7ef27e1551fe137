/*
 * Draws a centred row of dots, one per page, using the active drawable for the current page. Page
 * count, current page and alpha are clamped in their setters, and only a real change triggers a
 * redraw. The view's height follows the active dot's intrinsic height.
 */
package com.elbelix.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.osilauncher.hd.R;

public class PageIndicator extends View {

	private Drawable activeDot;
	private Drawable inactiveDot;
	private int dotSpacing;
	private int pageCount = 1;
	private int currentPage = 0;
	private int dotAlpha = 255;
	
	
	public PageIndicator(Context context) {
		super(context);
		init();
	}

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public PageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		// Converts 8 dp to pixels for this display; at density 2 that is 16 px.
		dotSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
		setColorTheme(0);
	}
	
	public void setColorTheme(int colorTheme) {
		Resources resources = getResources();
		switch (colorTheme) {
			case 0:
				activeDot = resources.getDrawable(R.drawable.dot_active);
				inactiveDot = resources.getDrawable(R.drawable.dot_deactive);
				break;
			case 1: // black theme
				activeDot = resources.getDrawable(R.drawable.dot_active_black);
				inactiveDot = resources.getDrawable(R.drawable.dot_deactive_black);
				break;
		}
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Both dot drawables are laid out using the active dot's size.
		final int dotWidth = activeDot.getIntrinsicWidth();
		final int dotHeight = activeDot.getIntrinsicHeight();
		int position;
		Drawable dot;
		// Width of the whole row. For example, 3 pages with 10 px dots and 16 px spacing give 62;
		// in a 200 px view the first dot starts at (200 - 62) / 2 = 69.
		int x = dotWidth * pageCount + dotSpacing * (pageCount - 1);
		x = (getWidth() - x) / 2;
		for (int i = 0; i < pageCount; i++) {
			if (currentPage == i) dot = activeDot;
			else dot = inactiveDot;
			dot.setAlpha(dotAlpha);
			position = x;
			dot.setBounds(position, 0, position + dotWidth, dotHeight);
			dot.draw(canvas);
			x += dotWidth + dotSpacing;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Keeps the width chosen by View but forces the height to the dot height.
		setMeasuredDimension(getMeasuredWidth(), activeDot.getIntrinsicHeight());
	}
	
	public void setPageCount(int pageCount) {
		pageCount = Math.max(1, pageCount);
		if (this.pageCount != pageCount) {
			this.pageCount = pageCount;
			// Pulls the current page back when the count shrinks. For example, page 4 becomes page
			// 2 when the count drops to 3.
			currentPage = Math.min(currentPage, pageCount - 1);
			invalidate();
		}
	}

	public void setCurrentPage(int currentPage) {
		// Clamped into 0 to pageCount - 1 before comparing, so out-of-range values land on the
		// first or last dot.
		currentPage = Math.max(0, Math.min(pageCount - 1, currentPage));
		if (this.currentPage != currentPage) {
			this.currentPage = currentPage;
			invalidate();
		}
	}
	
	public void setAlpha(int alpha) {
		alpha = Math.min(Math.max(alpha, 0), 255);
		if (dotAlpha != alpha) {
			dotAlpha = alpha;
			invalidate();
		}
	}
}
