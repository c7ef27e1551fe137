/*
 * Wraps another IconAnimation and draws a folder bitmap around the item that grows in, holds and
 * blinks, then shrinks out. The int phase drives it: 0 draws nothing, fadeIn sets 1, a completed
 * fade-in moves to 4, and fadeOut sets 2, or 3 to also shrink the icon toward mini size. Timing
 * comes from the uptime clock measured against startTime, which is reset at the start of each
 * phase. onFinish, or a reversed fade-out once it completes, puts the wrapped animation back on
 * the item; start and stop are forwarded to it.
 */
package net.norteza.ilauncher.drag;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;

import net.norteza.ilauncher.pages.PageContainer;

public class ZoomDrawer extends IconAnimation {

	private int phase = 0;
	private IconAnimation inner;
	private long startTime;
	private Runnable callback;
	private boolean reverse;

	public ZoomDrawer(IconAnimation drawer) {
		this.inner = drawer;
	}

	@Override
	public void draw(DragAnimation animation, Canvas canvas, int x, int y) {
		if (phase == 0) {
			return;
		}
		Bitmap bitmap = animation.canvasState.getFolderBitmap();
		Rect src = animation.canvasState.srcRect;
		Rect dst = animation.canvasState.dstRect;
		Paint paint = animation.canvasState.paint;

		animation.renderer.onDrawItem(canvas, x, y, icon, null);

		long currentTime = SystemClock.uptimeMillis();

		float elapsed;
		// Phase 4 holds the fully grown frame, so elapsed is fixed at 1.
		if (phase == 4) {
			elapsed = 1F;
		} else {
			elapsed = (((float) (currentTime - startTime)) / 200F);
			elapsed = Math.min(elapsed, 1);
		}
		float progress = 1 - elapsed;
		// r is how far the bitmap extends past the icon on each side: it rises to 6 dp while
		// fading in or holding, and falls to 0 while fading out.
		int r = (int) ((isFading() ? progress : elapsed) * animation.config.dpToPx(6));

		dst.left = x - r;
		dst.top = y - r;
		dst.right = x + animation.config.iconWidth + r;
		dst.bottom = y + animation.config.iconHeight + r;
		src.top = 0;
		src.left = 0;
		src.right = bitmap.getWidth();
		src.bottom = bitmap.getHeight();

		paint.reset();
		paint.setFilterBitmap(true);

		// blink twice while hovering
		if (phase == 4) {
			// startTime was reset on entering phase 4, so the two dimmed windows come 500 and 700
			// ms after the fade-in finished and are not repeated.
			long duration = currentTime - startTime;
			if ((duration >= 500 && duration <= 600) || (duration >= 700 && duration <= 800)) {
				paint.setAlpha(128);
			}
		}
		
		canvas.drawBitmap(bitmap, src, dst, paint);

		// Container items draw their own page; other items draw only when they have an icon
		// bitmap.
		if (icon instanceof PageContainer) {
			((PageContainer) icon).drawPage(canvas, x, y, null);
		} else {
			if (icon.getIcon() != null) {
				if (phase == 3) {

					src.left = 0;
					src.top = 0;
					src.right = animation.config.iconWidth;
					src.bottom = animation.config.iconHeight;
					// In phase 3 the icon sits at the page offset and shrinks from full to mini
					// size: with width 80, mini 40 and progress 0.5 it is 60 wide.
					dst.left = x + animation.config.pageLeft;
					dst.top = y + animation.config.pageTop;
					dst.right = dst.left + animation.config.miniIconWidth
							+ (int) (progress * (float) (animation.config.iconWidth - animation.config.miniIconWidth));
					dst.bottom = dst.top + animation.config.miniIconWidth
							+ (int) (progress * (float) (animation.config.iconHeight - animation.config.miniIconWidth));
					canvas.drawBitmap(icon.getIcon(), src, dst, paint);
				} else {
					animation.renderer.drawItem(icon, canvas, x, y, null);
				}
			}
		}

		if (elapsed == 1) {
			if (phase == 1) {
				if (callback != null) {
					// The fade-in callback runs directly inside draw rather than being posted.
					callback.run();
					callback = null;
				}
				// Restarting the clock here times the blinks from the end of the fade-in.
				phase = 4;
				startTime = SystemClock.uptimeMillis();
				return;
			} else if (isFading()) {
				// After a non-reversed fade-out the phase stays at 2 or 3, so later frames redraw
				// the end state without running the callback again.
				if (this.callback != null) {
					this.callback.run();
					this.callback = null;
				}
				if (reverse) {
					icon.setAnimation(inner);
				}
			}
		}
	}

	@Override
	public void onFinish() {
		icon.setAnimation(inner);
	}

	@Override
	public void start() {
		inner.start();
	}

	public ZoomDrawer fadeIn(Runnable r) {
		// Repeated fadeIn calls during a fade-in keep the first callback and start time.
		if (phase == 1) {
			return this;
		}
		phase = 1;
		callback = r;
		startTime = SystemClock.uptimeMillis();
		return this;
	}

	public void fadeOut(boolean zoomIn, boolean reverse, Runnable callback) {
		// A fade-out already in progress is not restarted and does not get a new callback.
		if (isFading()) {
			return;
		}
		phase = zoomIn ? 3 : 2;
		this.callback = callback;
		this.reverse = reverse;
		startTime = SystemClock.uptimeMillis();
	}

	private boolean isFading() {
		return phase == 2 || phase == 3;
	}

	@Override
	public void stop() {
		if (inner != null) {
			inner.stop();
		}
	}
}
