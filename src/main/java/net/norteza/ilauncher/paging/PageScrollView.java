/*
 * Pages horizontally over a single LinearLayout child whose first and last children are empty
 * placeholder views, so the content page with index n is child n+1. Layout gives every child
 * exactly the view's width, which makes child index times width its scroll position. A drag
 * follows the finger, with a third of the movement while a placeholder is in view. On release,
 * unless the gesture detector's fling listener handles it, the view settles on the nearest real
 * page. Programmatic scrolls build a Scroller whose timing is chosen by configureScroll and run it
 * through PageScroller with an end action. computePages fills the shared PageState with the
 * current child and its neighbours, and updatePageStates calls lifecycle methods on neighbouring
 * PageViewBase pages before a scroll.
 */
package net.norteza.ilauncher.paging;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.elbelix.launcher.Application;

public class PageScrollView extends HorizontalScrollView {
	
	/**
	 * The only direct child, holding both placeholders and the pages between them; filled lazily
	 * by getContents.
	 */
	private LinearLayout contents;

	ScrollingListener eventListener;
	private ViewTreeObserver.OnScrollChangedListener scrollListener;
	private GestureDetector gestureDetector;
	private GestureDetector.OnGestureListener gestureListener;
	
	/**
	 * When false, onInterceptTouchEvent takes every event away from the children and onTouchEvent
	 * ignores them.
	 */
	private boolean touchScrollEnabled;
	/**
	 * Previous intercept result, used to detect the moment interception begins.
	 */
	private boolean wasIntercepting;

	/**
	 * The drag anchor: the finger's x and the scroll position when the drag began.
	 */
	private float touchDownX;
	private int downScrollX;

	/**
	 * 600 dp in pixels, used as the lowest speed in mode 3 of configureScroll.
	 */
	private int baseDistance;
	/**
	 * One third of the view width, recomputed on each layout.
	 */
	int dragThreshold;
	
	private Scroller currentScroller;
	/**
	 * Drives the fixed 280 ms settle on release.
	 */
	Scroller decelScroller;
	Scroller plainScroller;

	/**
	 * Shared, and overwritten by every computePages call.
	 */
	PageState pageState;
	/**
	 * The PageScroller currently running, if any; isScrollerActive checks whether it has finished.
	 */
	PageScroller scrollRunner;
	/**
	 * Reused output of configureScroll, holding the duration and interpolator for the next
	 * Scroller.
	 */
	private ScrollTarget scrollParams;
	
	public PageScrollView(Context context) {
		super(context);

		this.touchScrollEnabled = true;
		this.wasIntercepting = false;
		this.pageState = new PageState();
		this.scrollParams = new ScrollTarget();
		this.gestureListener = new FlingGestureListener(this);
		
		initScrollers();
	}

	public PageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.touchScrollEnabled = true;
		this.wasIntercepting = false;
		this.pageState = new PageState();
		this.scrollParams = new ScrollTarget();
		this.gestureListener = new FlingGestureListener(this);
		
		initScrollers();
	}

	public PageScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.touchScrollEnabled = true;
		this.wasIntercepting = false;
		this.pageState = new PageState();
		this.scrollParams = new ScrollTarget();
		this.gestureListener = new FlingGestureListener(this);
		
		initScrollers();
	}
	
	/**
	 * Converts 600 dp to pixels with the display metrics, so mode 3 timing scales with density.
	 */
	private void initScrollers() {
		this.gestureDetector = new GestureDetector(getContext(), this.gestureListener);
		this.plainScroller = new Scroller(getContext());
		this.decelScroller = new Scroller(getContext(), new DecelerateInterpolator());
		this.baseDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				600, getResources().getDisplayMetrics());
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ensurePlaceholders();
	}
	
	/**
	 * Adds the empty head and tail only when contents is empty, so repeated attaches add no
	 * further placeholders. Returns the head.
	 */
	private View ensurePlaceholders() {
		LinearLayout contents = getContents();
		if (contents.getChildCount() == 0) {
			View head = new View(getContext());
			View tail = new View(getContext());
			contents.addView(head);
			contents.addView(tail);
		}

		return contents.getChildAt(0);
	}
	
	/**
	 * Lays out without measuring: contents is as wide as its child count times the view width, and
	 * each child gets exactly one view width in order. With width 1000 and 5 children, contents
	 * spans 5000 px and child 2 spans 2000 to 3000.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int w = right - left;
		int h = bottom - top;
		this.dragThreshold = w / 3;

		LinearLayout contents = getContents();
		contents.layout(0, 0, contents.getChildCount() * w, h);
		for (int i = 0; i < contents.getChildCount(); i++)
			contents.getChildAt(i).layout(w * i, 0, w * i + w, h);
	}
	
	public void setOnScrollChangedListener(ViewTreeObserver.OnScrollChangedListener listener) {
		this.scrollListener = listener;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
		if (this.scrollListener != null)
			this.scrollListener.onScrollChanged();
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!this.touchScrollEnabled)
			return true;
		
		boolean intercepting = super.onInterceptTouchEvent(ev);
		// The anchor is recorded when interception starts, because onTouchEvent never receives the
		// down event of a gesture that a child first received.
		if (!this.wasIntercepting && intercepting) {
			this.touchDownX = ev.getX();
			this.downScrollX = getScrollX();
		}
		this.wasIntercepting = intercepting;
		
		return intercepting;
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// With blur on, every child overlapping the visible range from scrollX to scrollX plus the
		// width is made visible before drawing; other children keep their visibility.
		if (Application.useBlur) {
			int scrollX = getScrollX();
			int rightX = scrollX + getWidth();
			LinearLayout contents = getContents();
			for (int i = 0, c = contents.getChildCount(); i < c; i++) {
				View view = contents.getChildAt(i);
				int left = view.getLeft(), right = view.getRight();
				if (left < rightX && right > scrollX)
					view.setVisibility(View.VISIBLE);
			}
		}
		
		super.dispatchDraw(canvas);
	}

	/**
	 * Caches the first direct child, cast to LinearLayout.
	 */
	private LinearLayout getContents() {
		if (this.contents == null)
			this.contents = (LinearLayout) super.getChildAt(0);
		return this.contents;
	}
	
	private View getHeadView() {
		return getContents().getChildAt(0);
	}
	
	private View getTailView() {
		LinearLayout vg = getContents();
		return vg.getChildAt(vg.getChildCount() - 1);
	}
	
	/**
	 * Child 1 and child count minus 2 are the first and last real pages, just inside the
	 * placeholders.
	 */
	private View getFirstView() {
		return getContents().getChildAt(1);
	}
	
	private View getLastView() {
		LinearLayout vg = getContents();
		return vg.getChildAt(vg.getChildCount() - 2);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!this.touchScrollEnabled)
			return false;
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// remember the start location
			this.touchDownX = ev.getX();
			this.downScrollX = getScrollX();
			// A drag that starts while a placeholder is in view first cancels any scroll and jumps
			// to the nearest real page, then anchors there.
			if (isOverscrolled()) {
				if (isScrollerActive())
					this.scrollRunner.cancel();
				// bound the scrolling
				this.downScrollX = Math.max(this.downScrollX, getFirstView().getLeft());
				this.downScrollX = Math.min(this.downScrollX, getLastView().getLeft());
				scrollTo(this.downScrollX, 0);
			} else {
				if (isScrollerActive()) {
					this.scrollRunner.cancel();
				}
			}
			// invoke the gesture detector
			this.gestureDetector.onTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// invoke the gesture detector
			this.gestureDetector.onTouchEvent(ev);
			// scroll the content
			float dx = ev.getX() - this.touchDownX;
			if (isOverscrolled()) 
				dx /= 3;
			scrollTo((int)(this.downScrollX - dx), 0);
			break;
		case MotionEvent.ACTION_UP:
			// If the fling listener did not consume the release, the view settles to a page
			// boundary using computePages; an aligned position (offset 0) is left as is.
			if (!this.gestureDetector.onTouchEvent(ev)) {
				int scrollX = getScrollX();
				computePages(this.pageState);
				if (this.pageState.offset > 0) {
					// Current 0 means the head placeholder is partly in view, so the view scrolls
					// forward by remaining onto the first real page.
					if (this.pageState.current == 0) {
						this.decelScroller.startScroll(scrollX, 0, this.pageState.remaining, 0, 280);
						new PageScroller(this).start(this.decelScroller);
					} else if (this.pageState.right < 0) {
						this.decelScroller.startScroll(scrollX, 0, -this.pageState.offset, 0, 280);
						new PageScroller(this).start(this.decelScroller);
					} else {
						// Otherwise the nearest boundary wins: less than half a page past the
						// current one returns by offset through scrollToNext, and more advances by
						// remaining through scrollToPrevious.
						View left = getContents().getChildAt(this.pageState.current);
						if (this.pageState.offset < left.getWidth() / 2)
							scrollToNext(0, 2, null);
						else
							scrollToPrevious(0, 2, null);
					}
				}
			}
			break;
		}
		
		return true;
	}
	
	/**
	 * True while the head placeholder (whose right edge equals the width) or the tail placeholder
	 * is still in view.
	 */
	private boolean isOverscrolled() {
		int scrollX = getScrollX();
		return scrollX < getHeadView().getRight() || scrollX + getWidth() > getTailView().getLeft();
	}
	
	public boolean isScrollerActive() {
		return this.scrollRunner != null && !this.scrollRunner.isFinished();
	}
	
	public void setEventListener(ScrollingListener listener) {
		this.eventListener = listener;
	}
	
	/**
	 * current is the child at the left edge, offset the pixels scrolled past it and remaining the
	 * distance to the next boundary. left and right are the first children just outside the
	 * visible range: right is current+1 when aligned and current+2 when the next page is partly
	 * visible. Any index outside the child range becomes -1. With width 1000, scrollX 2400 and 6
	 * children this gives current 2, offset 400, remaining 600, farLeft 0, left 1, right 4 and
	 * farRight 5. Needs a nonzero width, so it belongs after layout.
	 */
	void computePages(PageState state) {
		LinearLayout layout = getContents();
		int contentCount = layout.getChildCount();
		int scrollX = getScrollX();
		int width = getWidth();
		int i = scrollX / width;
		int j = scrollX % width;
		
		state.farLeft = i - 2;
		state.left = i - 1;
		state.right = i + 1;
		if (j > 0)
			state.right += 1;
		state.farRight = state.right + 1;
		
		if (state.farLeft < 0 || state.farLeft >= contentCount)
			state.farLeft = -1;
		if (state.left < 0 || state.left >= contentCount)
			state.left = -1;
		if (state.right < 0 || state.right >= contentCount)
			state.right = -1;
		if (state.farRight < 0 || state.farRight >= contentCount)
			state.farRight = -1;
		
		state.offset = j;
		state.remaining = width - j;
		state.current = i;
	}

	/**
	 * Mode 1 takes 280 ms and eases in and out. Mode 2 takes 350 ms and decelerates according to
	 * speed. Mode 3 takes a time derived from distance and speed and overshoots. Any other mode
	 * takes 350 ms with the Scroller's default interpolator.
	 */
	private void configureScroll(float scrollSpeed, int distance, int mode, ScrollTarget target) {
		switch (mode) {
		case 1:
			target.duration = 280;
			target.interpolator = new AccelerateDecelerateInterpolator();
			break;
		case 2:
			target.duration = 350;
			float factor = 1.4f;
			// The factor is scaled by 600 divided by the speed, so 1200 px/s gives 0.7; a speed of
			// zero keeps 1.4.
			if (scrollSpeed != 0)
				factor /= scrollSpeed / 600.0f;
			target.interpolator = new DecelerateInterpolator(factor);
			break;
		case 3:
			// The duration is distance divided by the larger of baseDistance and speed/6, in
			// seconds. With baseDistance 1200 px and a 600 px distance, that is 500 ms, and speed
			// only shortens it above six times baseDistance.
			target.duration = (int)(distance / Math.max(this.baseDistance, scrollSpeed / 6) * 1000);
			target.interpolator = new OvershootInterpolator(2.5f);
			break;
		default:
			target.duration = 350;
			target.interpolator = null;
			break;
		}
	}
	
	/**
	 * Scrolls toward lower scrollX. When aligned, it moves the width of the left child, or does
	 * nothing if there is no left child; between pages it returns by offset to the current child.
	 * The calling thread's priority is raised to -10 first.
	 */
	public void scrollToNext(float velocity, int mode, Runnable runnable) {
		android.os.Process.setThreadPriority(-10);
		// update the internal states
		PageState states = updatePageStates(true, null);
		
		int distance;
		if (states.offset == 0) {
			if (states.left < 0)
				return;
			distance = getContents().getChildAt(states.left).getWidth();
		} else {
			distance = states.offset;
		}
		configureScroll(velocity, distance, mode, this.scrollParams);
		// A new Scroller is needed because its interpolator is fixed at construction.
		this.currentScroller = new Scroller(getContext(), this.scrollParams.interpolator);
		this.currentScroller.startScroll(getScrollX(), 0, -distance, 0, this.scrollParams.duration);
		new PageScroller(this, new ReleaseEndAction(this, runnable)).start(this.currentScroller);
	}
	
	/**
	 * Scrolls toward higher scrollX by remaining (a full width when aligned), and only when a
	 * child exists to the right.
	 */
	public void scrollToPrevious(float velocity, int mode, Runnable runnable) {
		android.os.Process.setThreadPriority(-10);
		// update the internal states
		PageState states = updatePageStates(false, null);
		
		if (states.right >= 0) {
			int distance = states.remaining;
			configureScroll(velocity, distance, mode, this.scrollParams);
			this.currentScroller = new Scroller(getContext(), this.scrollParams.interpolator);
			this.currentScroller.startScroll(getScrollX(), 0, distance, 0, this.scrollParams.duration);
			new PageScroller(this, new BackEndAction(this, runnable)).start(this.currentScroller);
		}
	}
	
	public void addPage(View content) {
		LinearLayout vg = getContents();
		// Inserted before the tail placeholder.
		vg.addView(content, vg.getChildCount() - 1);
	}
	
	public void insertPage(View content, int index) {
		// The +1 skips the head placeholder.
		getContents().addView(content, index + 1);
	}
	
	public void clearPages() {
		LinearLayout vg = getContents();
		// Removes child 1 until only the head and tail remain.
		while (vg.getChildCount() > 2)
			vg.removeViewAt(1);
	}
	
	public void removePage(int offset) {
		getContents().removeViewAt(offset + 1);
	}
	
	public void setTouchScrollEnabled(boolean enabled) {
		this.touchScrollEnabled = enabled;
	}
	
	public void cancelScroll() {
		if (this.scrollRunner != null)
			this.scrollRunner.cancel();
	}
	
	/**
	 * index is a child position on the same scale as pageState.current, and current and offset are
	 * read from pageState as last filled. The scroll moves by -(distance × width + offset): from
	 * current 3 with offset 200 to index 1 at width 1000, leftX is 2200, taking scrollX from 3200
	 * to 1000. A zero velocity gives 140 ms per page (280 ms for two pages); otherwise the time is
	 * leftX divided by the velocity per millisecond. Both are made positive.
	 */
	public void scrollToIndex(int index, float velocity, Runnable runnable) {
		android.os.Process.setThreadPriority(-10);
		// update the internal states
		final int[] last = {-1};
		ScrollProgressListener progressListener = new ScrollPageListener(this, last);
		progressListener.onScrolled(0);
		
		int distance = this.pageState.current - index;
		int leftX = distance * getWidth() + this.pageState.offset;
		int duration = Math.abs(velocity == 0 ? Math.round(distance / 2.0f * 280.0f) : (int)(leftX / (velocity / 1000.0f)));
		this.currentScroller = new Scroller(getContext(), new AccelerateInterpolator(0.7f));
		this.currentScroller.startScroll(getScrollX(), 0, -leftX, 0, duration);
		PageScroller scroller = new PageScroller(this, new SettleEndAction(this, runnable));
		scroller.progressListener = progressListener;
		scroller.start(this.currentScroller);
	}
	
	/**
	 * Recomputes pageState first. Forward invalidates the right neighbour and releases the left
	 * neighbour's layout; backward does the reverse.
	 */
	void notifyAdjacentPages(boolean forward) {
		// make sure the page tracking is up to date
		computePages(this.pageState);
		if (forward) {
			if (this.pageState.right >= 0) {
				View contentView = getContents().getChildAt(this.pageState.right);
				if (contentView instanceof PageViewBase)
					((PageViewBase)contentView).onInvalidated();
			}
			if (this.pageState.left >= 0) {
				View contentView2 = getContents().getChildAt(this.pageState.left);
				if (contentView2 instanceof PageViewBase)
					((PageViewBase)contentView2).releaseLayout();
			}
		} else {
			if (this.pageState.left >= 0) {
				View contentView3 = getContents().getChildAt(this.pageState.left);
				if (contentView3 instanceof PageViewBase)
					((PageViewBase)contentView3).onInvalidated();
			}
			if (this.pageState.right >= 0) {
				View contentView4 = getContents().getChildAt(this.pageState.right);
				if (contentView4 instanceof PageViewBase)
					((PageViewBase)contentView4).releaseLayout();
			}
		}
	}
	
	/**
	 * Recomputes only when no state is passed in, then returns the state it used. Forward updates
	 * the right page's icons, starts icon animation one further right, prepares the left page's
	 * layout and stops icon animation one further left. Backward mirrors this.
	 */
	PageState updatePageStates(boolean forward, PageState states) {
		// make sure the page tracking is up to date
		if (states == null) {
			states = this.pageState;
			computePages(states);
		}
		LinearLayout layout = getContents();
		if (forward) {
			if (states.right >= 0) {
				View contentView = layout.getChildAt(states.right);
				if (contentView instanceof PageViewBase)
					((PageViewBase)contentView).updateIcons();
			}
			if (states.farRight >= 0) {
				View contentView2 = layout.getChildAt(states.farRight);
				if (contentView2 instanceof PageViewBase)
					((PageViewBase)contentView2).startIconAnimation();
			}
			if (states.left >= 0) {
				View contentView3 = layout.getChildAt(states.left);
				if (contentView3 instanceof PageViewBase)
					((PageViewBase)contentView3).prepareLayout();
			}
			if (states.farLeft >= 0) {
				View contentView4 = layout.getChildAt(states.farLeft);
				if (contentView4 instanceof PageViewBase)
					((PageViewBase)contentView4).stopIconAnimation();
			}
		} else {
			if (states.left >= 0) {
				View contentView5 = layout.getChildAt(states.left);
				if (contentView5 instanceof PageViewBase)
					((PageViewBase)contentView5).updateIcons();
			}
			if (states.farLeft >= 0) {
				View contentView6 = layout.getChildAt(states.farLeft);
				if (contentView6 instanceof PageViewBase)
					((PageViewBase)contentView6).startIconAnimation();
			}
			if (states.right >= 0) {
				View contentView7 = layout.getChildAt(states.right);
				if (contentView7 instanceof PageViewBase)
					((PageViewBase)contentView7).prepareLayout();
			}
			if (states.farRight >= 0) {
				View contentView8 = layout.getChildAt(states.farRight);
				if (contentView8 instanceof PageViewBase)
					((PageViewBase)contentView8).stopIconAnimation();
			}
		}
		
		return states;
	}
	
	/**
	 * Stops icon animation on the four neighbour slots only; the visible pages are not touched.
	 */
	public void stopAllPages() {
		LinearLayout layout = getContents();
		computePages(this.pageState);
		if (this.pageState.farLeft >= 0) {
			View contentView = layout.getChildAt(this.pageState.farLeft);
			if (contentView != null && (contentView instanceof PageViewBase))
				((PageViewBase)contentView).stopIconAnimation();
		}
		if (this.pageState.left >= 0) {
			View contentView2 = layout.getChildAt(this.pageState.left);
			if (contentView2 != null && (contentView2 instanceof PageViewBase))
				((PageViewBase)contentView2).stopIconAnimation();
		}
		if (this.pageState.right >= 0) {
			View contentView3 = layout.getChildAt(this.pageState.right);
			if (contentView3 != null && (contentView3 instanceof PageViewBase))
				((PageViewBase)contentView3).stopIconAnimation();
		}
		if (this.pageState.farRight >= 0) {
			View contentView4 = layout.getChildAt(this.pageState.farRight);
			if (contentView4 != null && (contentView4 instanceof PageViewBase))
				((PageViewBase)contentView4).stopIconAnimation();
		}
	}
	
	public int getContentCount() {
		// Excludes the head and tail placeholders.
		return getContents().getChildCount() - 2;
	}
	
	public boolean isPageVisible(int index) {
		// Converts a content index to a child index. The left edge index × width relies on the
		// equal widths set in onLayout.
		++index;
		LinearLayout contents = getContents();
		if (index < 0 || index >= contents.getChildCount())
			return false;
		int scrollX = getScrollX();
		int rightX = scrollX + getWidth();
		int left = index * getWidth();
		return (left + getWidth() > scrollX && left < rightX);
	}
	
	public int getCurrentContentIndex() {
		// For example, scrollX 2500 at width 1000 gives child 2, which is content index 1.
		return getScrollX() / getWidth() - 1;
	}
	
	public boolean isAligned() {
		return getScrollX() % getWidth() == 0;
	}
	
	public View getScrollingTarget() {
		// The page the running scroll will end on, or null when no scroll is running.
		return !isScrollerActive() ? null : getPageView(this.scrollRunner.getFinalX() / getWidth() - 1);
	}
	
	public View getPageView(int index) {
		LinearLayout vg = getContents();
		return (index < 0 || index >= getContentCount()) ? null : vg.getChildAt(index + 1);
	}
	
	/**
	 * Uses the running scroll's target (cancelling it) or the current position. It rounds down to
	 * a page boundary and clamps between the first and last real page: with 3 pages at width 1000,
	 * 3700 becomes 3000 and 400 becomes 0, then 1000.
	 */
	public void snapToPage() {
		int line;
		if (isScrollerActive()) {
			line = this.scrollRunner.getFinalX();
			this.scrollRunner.cancel();
		} else {
			line = getScrollX();
		}
		
		int width = getWidth();
		line -= line % width;
		int min = width;
		int max = getContentCount() * width;
		line = Math.max(min, Math.min(max, line));
		scrollTo(line, 0);
	}
}
