/*
 * Shrinks and fades the folder bitmap toward the center of the icon box over 200 ms from
 * construction, then posts the callback to the handler once.
 */
package net.norteza.ilauncher.drag;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;

public class ShrinkDrawer extends IconAnimation {
	private Handler handler;
	private Runnable callback;
	private long startTime;

	public ShrinkDrawer(Handler handler, Runnable callback) {
		this.handler = handler;
		this.callback = callback;
		this.startTime = SystemClock.uptimeMillis();
	}

	@Override
	public void draw(DragAnimation animation, Canvas canvas, int x, int y) {
		Bitmap bitmap = animation.canvasState.getFolderBitmap();
		// phase runs from 1 down to 0; at 50 ms it is 0.75, so an 80-px icon box draws a 60-px
		// image with left at x + 10.
		float phase = ((float) SystemClock.uptimeMillis() - startTime) / 200F;
		phase = 1 - Math.min(phase, 1);
		int iconWidth = (int) (animation.config.iconWidth * phase);
		int iconHeight = (int) (animation.config.iconHeight * phase);
		Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Rect dst = new Rect();
		dst.left = (animation.config.iconWidth - iconWidth) / 2 + x;
		dst.top = (animation.config.iconHeight - iconHeight) / 2 + y;
		dst.right = dst.left + iconWidth;
		dst.bottom = dst.top + iconHeight;
		Paint p = new Paint();
		p.setAlpha((int) (255 * phase));
		canvas.drawBitmap(bitmap, src, dst, p);

		// Clearing callback and handler after the post means later frames at phase 0 post nothing.
		if (phase == 0) {
			if (callback != null) {
				handler.post(callback);
			}
			callback = null;
			handler = null;
		}
	}
	
	@Override
	public boolean isFinished() {
		return true;
	}

	@Override
	public void start() {
		
	}
	
	@Override
	public void stop() {
		
	}
}
