/*
 * Frame-by-frame animation that runs for 200 ms from construction. Over that time it shrinks and
 * fades the folder bitmap toward its center, while the item's icon grows from mini size at the
 * page offset to full size at the drawing origin. Each draw call recomputes the frame from the
 * uptime clock, so progress depends on elapsed time and not on how often draw runs. When the
 * animation completes, the finish listener is posted to the handler once.
 */
package net.norteza.ilauncher.drag;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;

public class FadeInDrawer extends IconAnimation {
	private Paint paint;
	private Rect srcRect;
	private Rect dstRect;
	private Runnable callback;
	private Handler handler;
	private long startTime;

	public FadeInDrawer(net.norteza.ilauncher.pages.AppItem item, Handler handler, Runnable finishListener) {
		this.paint = new Paint();
		this.srcRect = new Rect();
		this.dstRect = new Rect();
		this.icon = item;
		this.callback = finishListener;
		this.handler = handler;
		srcRect.top = 0;
		srcRect.left = 0;
		this.startTime = SystemClock.uptimeMillis();
	}

	@Override
	public void draw(DragAnimation animation, Canvas canvas, int x, int y) {
		Bitmap bitmap = animation.canvasState.getFolderBitmap();
		// elapsed runs from 0 to 1 over 200 ms and is clamped at 1; progress is its complement, so
		// at 100 ms both are 0.5.
		float progress = ((float) SystemClock.uptimeMillis() - startTime) / 200F;
		float elapsed = Math.min(progress, 1);
		progress = 1 - elapsed;
		int width = (int) (bitmap.getWidth() * progress);
		int height = (int) (bitmap.getHeight() * progress);
		srcRect.right = bitmap.getWidth();
		srcRect.bottom = bitmap.getHeight();
		// Keeps the shrinking bitmap centered in its original box: a 100-pixel bitmap at progress
		// 0.5 is 50 wide, with left at x + 25.
		dstRect.left = (bitmap.getWidth() - width) / 2 + x;
		dstRect.top = (bitmap.getHeight() - height) / 2 + y;
		dstRect.right = dstRect.left + width;
		dstRect.bottom = dstRect.top + height;

		animation.renderer.onDrawItem(canvas, x, y, icon, null);
		
		paint.reset();
		paint.setAlpha((int) (255 * progress));
		canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
		
		Bitmap iconBmp = icon.getIcon();
		if (iconBmp != null) {
			srcRect.right = iconBmp.getWidth();
			srcRect.bottom = iconBmp.getHeight();
			// The offset starts at pageLeft/pageTop and falls to zero, while the size adds elapsed
			// times the gap between full and mini size to the mini width.
			dstRect.left = (int) (progress * animation.config.pageLeft) + x;
			dstRect.top = (int) (progress * animation.config.pageTop) + y;
			dstRect.right = dstRect.left + animation.config.miniIconWidth + (int) (elapsed * (float) (animation.config.iconWidth - animation.config.miniIconWidth));
			dstRect.bottom = dstRect.top + animation.config.miniIconWidth + (int) (elapsed * (float) (animation.config.iconHeight - animation.config.miniIconWidth));
			paint.reset();
			paint.setFilterBitmap(true);
			canvas.drawBitmap(iconBmp, srcRect, dstRect, paint);
		}
		
		// Nulling handler and callback after the post makes later frames at elapsed 1 skip this
		// block, so the listener runs only once.
		if (elapsed == 1 && callback != null) {
			handler.post(callback);
			handler = null;
			callback = null;
		}
	}
	
	@Override
	public void stop() {
	}
	
	@Override
	public void start() {
	}
	
	
}
