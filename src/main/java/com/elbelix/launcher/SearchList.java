/*
 * List of search results drawn inside a rounded white mask, with pinned section header bitmaps and
 * a filler block below the last row. Without blur, everything is drawn into a cached off-screen
 * bitmap that is then copied with the stored alpha. With blur, drawing goes straight to the canvas
 * on a hardware layer, and view alpha is used. Touches are handled only when scrollMode is false:
 * a down starts a 100 ms delayed task, an up reports the selected row to the item-selected
 * listener, and a cancel or outside event returns to scroll mode.
 */
package com.elbelix.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.Vector;

@SuppressLint("NewApi")
public class SearchList extends ListView {

	FontProvider fontProvider;
	GridConfig launcherLayout;
	
	private int alpha = 255;
	private SoftReference bufferRef;
	private SearchResultAdapter adapter;
	private Handler handler = new Handler();
	/**
	 * Runs once longPressTimer's 100 ms delay set on ACTION_DOWN has passed.
	 */
	private Runnable longPressRunnable = new SelectPositionRunnable(this);
	private AbsListView.OnScrollListener scrollListener = new SearchListScrollListener(this);

	// Scrolling
	private boolean scrollMode = true;
	Callback scrollStartListener;

	// Touching
	float touchDownX;
	float touchDownY;
	DrawBuffers drawBuffers = new DrawBuffers();
	DelayedTask longPressTimer;
	int touchState = 0;
	/**
	 * Each SizedBitmap uses width as the group's first adapter position and height as its end
	 * position, which is exclusive, with bitmap as the header image.
	 */
	private Vector sections = new Vector();
	/**
	 * A static soft-referenced paint shared by all instances and rebuilt by getPaintMask after it
	 * is reclaimed.
	 */
	private static SoftReference paintMaskRef = new SoftReference(null);
	/**
	 * An index among the visible children, not an adapter position. getSelectedItemPosition adds
	 * the first visible position to it.
	 */
	int selectedIndex = -1;

	public SearchList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SearchList(Context context) {
		super(context);
		initViews(context);
	}

	public SearchList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	private void initViews(Context context) {
		if (Application.useBlur) {
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		adapter = new SearchResultAdapter(this, context);
		setAdapter(adapter);
		// Skips this view's own onDraw; all drawing happens in dispatchDraw.
		setWillNotDraw(true);
		setBackgroundColor(0x00000000);
		setDividerHeight(0);
		setVerticalFadingEdgeEnabled(false);
		setCacheColorHint(0xffffffff);
		setOnScrollListener(scrollListener);
	}

	public void setScrollMode(boolean scrollMode) {
		this.scrollMode = scrollMode;
	}

	public void setOnScrollStartListener(Callback listener) {
		scrollStartListener = listener;
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		Canvas target;
		Bitmap bufferBitmap = null;
		// launcherLayout must be set before the first draw, because it is dereferenced here to get
		// the 15 dp corner radius.
		float cornerRadius = launcherLayout.dpToPx(15);
		
		if (Application.useBlur) {
			target = canvas;
		}
		else {
			bufferBitmap = getBuffer();
			target = new Canvas(bufferBitmap);
		}
		
		RectF rrect = new RectF(0, 0, getWidth(), getHeight());
		// The white rounded rectangle is the background the rows draw over.
		target.drawRoundRect(rrect, cornerRadius, cornerRadius, getPaintMask());
		
		int firstVisible = getFirstVisiblePosition();
		int lastVisible = getLastVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (!(view instanceof SearchItemView)) {
				continue;
			}
			SearchItemView siv = (SearchItemView) view;
			// Rows that come within one corner radius of the top or bottom get the transfer mode.
			// For example, with a 30 px radius a row whose top is at 10 px counts as an edge row.
			boolean isAtEdge = siv.getTop() < rrect.top + cornerRadius || siv.getBottom() > rrect.bottom - cornerRadius;
			siv.setXfer(isAtEdge);
			siv.setTempBitmap(null);
		}
		
		Bitmap headerBitmap = null;
		Iterator iterator = sections.iterator();
		while (true) {
			if (!iterator.hasNext()) {
				break;
			}
			SizedBitmap si = (SizedBitmap) iterator.next();
			// A group that holds the first visible row, but not as its last row, gets its header
			// pinned at the top. When the first visible row is the group's last row, the header
			// rides on child 0 so it scrolls away. A group starting later on screen puts its
			// header on the child at width - firstVisible; first visible 5 and a group start of 8
			// give child 3.
			if (firstVisible >= si.width && firstVisible < si.height - 1) {
				headerBitmap = si.bitmap;
			}
			else if (firstVisible == si.height - 1) {
				SearchItemView siv = (SearchItemView) getChildAt(0);
				siv.setTempBitmap(si.bitmap);
			}
			else if (si.width > firstVisible && si.width <= lastVisible) {
				SearchItemView siv = (SearchItemView) getChildAt(si.width - firstVisible);
				siv.setTempBitmap(si.bitmap);
			}
		}
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (!(view instanceof SearchItemView)) {
				continue;
			}
			SearchItemView siv = (SearchItemView) view;
			// Runs after every temp bitmap for this frame has been assigned or cleared.
			siv.swapIcon();
		}
		
		super.dispatchDraw(target);
		// Drawn after the children so the pinned header sits on top of them, 5 dp from the left
		// and 8 dp from the top.
		if (headerBitmap != null) target.drawBitmap(headerBitmap, dpToPx(5f), dpToPx(8f), null);
		
		int taperTop;
		if (getChildCount() == 0) taperTop = 0;
		else taperTop = getChildAt(getChildCount() - 1).getBottom();
		int lastCompleteRowPos = getLastVisiblePosition();
		// The filler is drawn only when the last adapter item is visible and ends above the
		// bottom. Its colour depends on whether the group count is even or odd.
		if (lastCompleteRowPos == adapter.getCount() - 1 && taperTop < getHeight()) {
			Paint taperPaint = SearchItemView.getPaintXfer();
			int color = sections.size() % 2 == 0 ? 0xffe4e5e6 : 0xffd0d1d5;
			taperPaint.setColor(color);
			target.drawRect(new Rect(0, taperTop, getWidth(), getHeight()), taperPaint);
			taperPaint.setColor(0xffb6b7b8);
			target.drawLine(0, taperTop, getWidth() - 1, taperTop, taperPaint);
			taperPaint.setColor(0xffffffff);
			target.drawLine(0, taperTop + 1, getWidth() - 1, taperTop + 1, taperPaint);
			
			int leftMargin = SearchItemView.computeGroupMarginLeft(launcherLayout);
			taperPaint.setColor(0xffffffff);
			target.drawLine(leftMargin, taperTop + 2, leftMargin, getHeight() - 1, taperPaint);
		}
		
		if (bufferBitmap != null) {
			Paint paint = null;
			// A null paint copies the buffer fully opaque.
			if (alpha != 255) {
				paint = new Paint();
				paint.setAlpha(alpha);
			}
			canvas.drawBitmap(bufferBitmap, 0, 0, paint);
		}
	}
	
	
	public void setAlpha(int alpha) {
		if (!Application.useBlur) {
			this.alpha = alpha;
			invalidate();
			return;
		}
		super.setAlpha(alpha / 255f);
	}

	private Bitmap getBuffer() {
		Bitmap bufferBitmap = bufferRef == null ? null : (Bitmap) bufferRef.get();
		if (bufferBitmap == null || bufferBitmap.getWidth() != getWidth() || bufferBitmap.getHeight() != getHeight()) {
			if (bufferBitmap != null) bufferBitmap.recycle();
			bufferBitmap = BitmapUtils.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			bufferRef = new SoftReference(bufferBitmap);
		}
		return bufferBitmap;
	}

	public int getGroupCount() {
		return sections.size();
	}

	int getGroupIndex(int pos) {
		Vector sections = this.sections;

		for (int i = 0; i < sections.size(); i++) {
			SizedBitmap si = (SizedBitmap) sections.get(i);

			// Returns -1 when no group's range contains pos.
			if (pos >= si.width && pos < si.height) {
				return i;
			}

		}
		return -1;
	}

	private float dpToPx(float dp) {
		Resources r = getContext().getResources();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	}

	final int getChildIndexAt(float xPos, float yPos) {
		// Touches within 39 dp plus 1 px of the left edge never hit a row.
		if (xPos <= dpToPx(39) + 1)
			return -1;

		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view == null)
				continue;
			if (yPos >= view.getTop() && yPos < view.getBottom()) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSelectedItemPosition() {
		return selectedIndex < 0 ? -1 : getFirstVisiblePosition() + selectedIndex;
	}

	final void cancelPress() {
		// A pending timer is cancelled first. The selection is cleared only when no timer was
		// pending, so a single call does one or the other.
		if (longPressTimer != null) {
			longPressTimer.cancel();
			longPressTimer = null;
		} else if (selectedIndex >= 0) {
			// Clear the selection
			selectedIndex = -1;
			for (int i = 0; i < getChildCount(); i++) {
				View view = getChildAt(i);
				if (view instanceof SearchItemView) {
					SearchItemView siv = (SearchItemView) view;
					siv.setSelected(false);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {

		// While scrollMode is true, the event is neither handled nor passed to ListView, and it is
		// reported as unconsumed.
		if (scrollMode)
			return false;

		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			cancelPress();
			if (touchState == 0) {
				touchDownX = e.getX();
				touchDownY = e.getY();
				longPressTimer = new DelayedTask(handler, 100, longPressRunnable);
			}
			break;

		case MotionEvent.ACTION_UP:
			// The bounds check against the current child count keeps the index inside the visible
			// rows before it is turned into an adapter position.
			if (touchState == 0 && selectedIndex >= 0 && selectedIndex < getChildCount()) {
				OnItemSelectedListener listener = getOnItemSelectedListener();
				int pos = getFirstVisiblePosition() + selectedIndex;
				listener.onItemSelected(this, null, pos, 0);
			}

			cancelPress();
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			super.onTouchEvent(e);
			cancelPress();
			// A cancelled or outside touch switches back to scroll mode, so later touches are
			// ignored until setScrollMode(false).
			scrollMode = true;
			return false;

		default:
			break;

		}

		// Other events still reach ListView and are reported as consumed.
		super.onTouchEvent(e);
		return true;
	}

	private static Paint getPaintMask() {
		Paint paintMask = (Paint) paintMaskRef.get();
		if (paintMask == null) {
			paintMask = new Paint();
			paintMask.setColor(0xffffffff);
			paintMask.setAntiAlias(true);
			paintMaskRef = new SoftReference(paintMask);
		}
		return paintMask;
	}
}
