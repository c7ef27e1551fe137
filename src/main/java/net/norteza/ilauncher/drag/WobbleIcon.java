/*
 * Draws one icon in a jiggle animation whose six-step cycle (steps 0 to 5) tilts it one way on
 * steps 1 and 2, the other way on steps 4 and 5, and lowers it by 1 dp on steps 2 to 4. Each
 * instance picks its own step interval, pivot and rotation sense at random, so icons drawn side by
 * side wobble out of step. A flat page bitmap and two pre-rotated layer bitmaps (front and back)
 * are cached behind soft references and rebuilt when they have been reclaimed. When the icon is
 * animating, or a bitmap cannot be allocated, the icon is drawn directly instead. The delete
 * button overlay grows with the drag animation's progress and is stamped onto the cached bitmaps
 * once progress reaches 1.0.
 */
package net.norteza.ilauncher.drag;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.SystemClock;

import com.elbelix.launcher.GridConfig;

import java.lang.ref.SoftReference;

public class WobbleIcon extends IconAnimation {
	
	/**
	 * Strong references taken from the soft references during drawing, so a bitmap in use stays
	 * reachable for the frame; start and stop clear them.
	 */
	protected Bitmap frontBitmap;
	protected Bitmap pageBitmap;
	protected Bitmap backBitmap;

	/**
	 * Soft references let the system reclaim the cached bitmaps under memory pressure; each getter
	 * rebuilds a bitmap once its reference comes back empty.
	 */
	protected SoftReference frontRef;
	protected SoftReference pageRef;
	protected SoftReference backRef;

	/**
	 * Set once the intro progress has reached 1.0. From then on the delete overlay is drawn at
	 * full size and is baked into the cached bitmaps.
	 */
	protected boolean drawn;

	// animation control
	public int phase;
	/**
	 * Milliseconds between steps, randomised to 30 to 39 so neighbouring icons drift out of sync.
	 */
	public int interval;
	/**
	 * Position in the six-step cycle, kept in 0 to 5 by the modulo in advanceStep.
	 */
	public int step;
	public long lastStepTime;

	/**
	 * Rotation pivot, chosen at random within the icon bounds and measured from the icon's
	 * top-left corner.
	 */
	public int pivotX, pivotY;
	public boolean clockwise;
	
	public WobbleIcon(GridConfig grid) {
		this.drawn = false;
		this.phase = (int)(Math.random() * 4.0);
		this.interval = 30 + (int)(Math.random() * 10.0);
		this.step = 0;
		this.lastStepTime = 0;
		this.pivotX = (int)(Math.random() * grid.iconWidth);
		this.pivotY = (int)(Math.random() * grid.iconHeight);
		this.clockwise = Math.random() < 0.5;
	}
	
	/**
	 * Steps 2 to 4 lower the icon by 1 dp, so it dips once per cycle.
	 */
	int adjustY(int y, GridConfig grid) {
		if (this.step >= 2 && this.step <= 4)
			y += grid.dpToPx(1);
		return y;
	}
	
	/**
	 * Steps 1 and 2 give -1, steps 4 and 5 give 1, and steps 0 and 3 give 0; the sign is flipped
	 * when clockwise is false.
	 */
	int getDirection() {
		int direction = 0;
		if (this.step >= 1 && this.step <= 2) {
			direction = -1;
		} else if (this.step >= 4 && this.step <= 5) {
			direction = 1;
		}
		return this.clockwise ? direction : -direction;
	}
	
	/**
	 * Advances at most one step per call, and only after interval ms have passed. With interval 35
	 * and the last step at t=1000, a frame at t=1020 keeps the step and a frame at t=1036 moves it
	 * on, so the wobble speed does not depend on frame rate.
	 */
	public void advanceStep() {
		// advance the steps
		long nextTime = SystemClock.uptimeMillis();
		if (nextTime - this.lastStepTime >= this.interval) {
			this.lastStepTime = nextTime;
			this.step = (this.step + 1) % 6;
		}
	}
	
	/**
	 * Draws the icon through the renderer at (x, y), overwriting the animation's shared Point
	 * instead of allocating a new one.
	 */
	private void drawIconPass(DragAnimation anim, Canvas canvas, int x, int y, Paint paint) {
		Point position = anim.position;
		position.x = x;
		position.y = y;
		anim.renderer.drawItemAt(this.icon, canvas, position, paint, false);
		
		// Latches drawn once progress reaches 1.0, so this pass and later passes, including page
		// bitmap rebuilds, also draw the overlay.
		if (!this.drawn && anim.getProgress() == 1.0f)
			this.drawn = true;
		// only draw the overlay once the icon has been fully drawn
		if (this.icon.isDeletable() && this.drawn)
			drawScaled(anim, canvas, position.x, position.y, 1.0f, paint);
	}
	
	/**
	 * Flag bit 1 forces an existing bitmap to be wiped and redrawn; bit 2 forbids allocation and
	 * returns null when nothing is cached. With both bits (3) an existing bitmap is redrawn in
	 * place. With neither bit it is returned as is, or built if missing. With bit 2 alone null is
	 * returned even when a bitmap is cached. An OutOfMemoryError also yields null, and callers
	 * then draw the icon directly.
	 */
	protected Bitmap getPageBitmap(DragAnimation animation, int flags) {
		this.pageBitmap = (this.pageRef == null ? null : (Bitmap)this.pageRef.get());
		if (this.pageBitmap != null && (flags & 1) == 0)
			return ((flags & 2) == 0 ? this.pageBitmap : null);
		if (this.pageBitmap == null && (flags & 2) != 0)
			return null;
		
		Canvas canvas = null;
		try {
			if (this.pageBitmap != null) {
				canvas = new Canvas(this.pageBitmap);
				// Drawing transparent in SRC mode replaces every pixel, whereas a normal draw
				// would blend over the old icon.
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
			} else {
				this.pageBitmap = Bitmap.createBitmap(animation.config.cellWidth, animation.config.cellHeight, Bitmap.Config.ARGB_8888);
				canvas = new Canvas(this.pageBitmap);
			}
			this.pageRef = new SoftReference(this.pageBitmap);

			// The icon is placed at the cell padding, so the bitmap covers the whole cell with the
			// cell's corner at its origin.
			drawIconPass(animation, canvas, animation.iconPaddingLeft, animation.config.iconPaddingTop, null);
			return this.pageBitmap;
		} catch (OutOfMemoryError e1) {
			return null;
		}
	}

	/**
	 * Returns the pre-rotated layer for the front (-2 degrees) or back (+2 degrees) pose. When its
	 * soft reference is empty, it is rebuilt from the page bitmap; null is returned on
	 * OutOfMemoryError.
	 */
	protected Bitmap getLayerBitmap(DragAnimation anim, boolean front) {
		Bitmap ref = null;
		if (front) {
			if (this.frontRef == null)
				ref = null;
			else 
				ref = (Bitmap) this.frontRef.get();
			this.frontBitmap = ref;
		} else {
			if (this.backRef == null)
				ref = null;
			else
				ref = (Bitmap) this.backRef.get();
			this.backBitmap = ref;
		}
		if (ref != null)
			return ref;
		
		try {
			// A 2 px margin on every side keeps the rotated corners inside the bitmap; drawCached
			// subtracts the same 2 px when drawing it.
			Bitmap layer = Bitmap.createBitmap(anim.config.cellWidth + 4, anim.config.cellHeight + 4, Bitmap.Config.ARGB_8888);
			if (front)
				this.frontRef = new SoftReference(layer);
			else
				this.backRef = new SoftReference(layer);
			
			Canvas canvas = new Canvas(layer);
			int cx = anim.iconPaddingLeft + 2;
			int cy = anim.config.iconPaddingTop + 2;
			rotateCanvas(canvas, anim, cx, cy, front);
			// Flags 4 lets getPageBitmap reuse or build the flat page and draws it with the shared
			// paint.
			drawLayer(anim, canvas, cx, cy, 4);
			return layer;
		} 
		catch (OutOfMemoryError e) {
		}
		
		return null;
	}
	
	/**
	 * Bit 4 selects the shared paint; the other bits go to getPageBitmap. If no page bitmap comes
	 * back, the icon is drawn straight onto the canvas.
	 */
	protected void drawLayer(DragAnimation anim, Canvas canvas, int x, int y, int flags) {
		Bitmap pageBitmap = getPageBitmap(anim, flags);
		Paint paint = null;
		if ((flags & 4) != 0)
			paint = anim.canvasState.paint;
		if (pageBitmap != null)
			canvas.drawBitmap(pageBitmap, x - anim.iconPaddingLeft, y - anim.config.iconPaddingTop, paint);
		else
			drawIconPass(anim, canvas, x, y, paint);
	}
	
	/**
	 * A static icon uses the cached rotated layer. An animating icon changes every frame, so the
	 * canvas itself is rotated and the layer drawn live, with the caller's flags passed through to
	 * getPageBitmap.
	 */
	protected void drawCached(DragAnimation anim, Canvas canvas, int x, int y, boolean front, int flags) {
		boolean animating = this.icon.isAnimating();
		Bitmap layerBitmap = animating ? null : getLayerBitmap(anim, front);
		if (layerBitmap != null) {
			canvas.drawBitmap(layerBitmap, x - anim.iconPaddingLeft - 2, y - anim.config.iconPaddingTop - 2, null);
		} else {
			// The save and restore pair confines the rotation to this icon.
			canvas.save(Canvas.MATRIX_SAVE_FLAG);
			rotateCanvas(canvas, anim, x, y, front);
			drawLayer(anim, canvas, x, y, (animating ? flags : 0) | 4);
			canvas.restore();
		}
	}
	
	/**
	 * With flags 3, an animating icon's existing page bitmap is redrawn in place, but no new one
	 * is allocated.
	 */
	protected void drawWithLayer(DragAnimation anim, Canvas canvas, int x, int y, boolean front) {
		drawCached(anim, canvas, x, y, front, 3);
	}
	
	/**
	 * The front pose tilts by -2 degrees and the back pose by +2 degrees, around the pivot offset
	 * from (x, y).
	 */
	protected void rotateCanvas(Canvas canvas, DragAnimation animation, int x, int y, boolean front) {
		canvas.rotate(front ? -2 : 2, x + this.pivotX, y + this.pivotY);
	}
	
	/**
	 * Draws the delete button at a fixed offset from the icon origin; below full scale it shrinks
	 * about its own centre. A 40 px wide button at scale 0.5 is drawn 20 px wide and shifted right
	 * by (40-20)/2 = 10 px.
	 */
	public static void drawScaled(DragAnimation anim, Canvas canvas, int x, int y, float scale, Paint paint) {
		Bitmap bitmap = anim.canvasState.getXButtonBitmap();
		if (scale >= 1.0f) {
			canvas.drawBitmap(bitmap, x - anim.config.deleteButtonOffsetX, y - anim.config.deleteButtonOffsetY, paint);
		} else {
			boolean b = true;
			if (paint == null) {
				paint = anim.canvasState.paint;
			} else {
				b = paint.isFilterBitmap();
				paint.setFilterBitmap(true);
			}
			int scaledX = (int)(bitmap.getWidth() * scale);
			int scaledY = (int)(bitmap.getHeight() * scale);
			Rect source = anim.canvasState.srcRect;
			Rect target = anim.canvasState.dstRect;
			source.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
			target.left = x - anim.config.deleteButtonOffsetX + (bitmap.getWidth() - scaledX) / 2;
			target.top = y - anim.config.deleteButtonOffsetY + (bitmap.getHeight() - scaledY) / 2;
			target.right = target.left + scaledX;
			target.bottom = target.top + scaledY;
			canvas.drawBitmap(bitmap, source, target, paint);
			paint.setFilterBitmap(b);
		}
	}
	
	/**
	 * Runs the first time progress reaches 1.0. It stamps the full-size delete button onto each
	 * cached bitmap that still exists, so cached drawing shows the button without a rebuild. A
	 * single Canvas is retargeted with setBitmap.
	 */
	protected void prepareBitmaps(DragAnimation animation) {
		if (this.icon.isDeletable()) {
			Canvas canvas = null;
			Bitmap pageBitmap = (this.pageRef == null ? null : (Bitmap)this.pageRef.get());
			if (pageBitmap != null) {
				canvas = new Canvas(pageBitmap);
				drawScaled(animation, canvas, animation.iconPaddingLeft, animation.config.iconPaddingTop, 1.0f, null);
			}
			int x = animation.iconPaddingLeft + 2;
			int y = animation.config.iconPaddingTop + 2;
			Bitmap frontBitmap = (this.frontRef == null ? null : (Bitmap)this.frontRef.get());
			if (frontBitmap != null) {
				if (canvas == null)
					canvas = new Canvas(frontBitmap);
				else
					canvas.setBitmap(frontBitmap);
				
				canvas.save();
				// Uses the same rotation and 2 px inset as getLayerBitmap, so the button lines up
				// with the rotated icon.
				rotateCanvas(canvas, animation, x, y, true);
				drawScaled(animation, canvas, x, y, 1.0f, animation.canvasState.paint);
				canvas.restore();
			}
			Bitmap backBitmap = (this.backRef == null ? null : (Bitmap)this.backRef.get());
			if (backBitmap != null) {
				if (canvas == null)
					canvas = new Canvas(backBitmap);
				else
					canvas.setBitmap(backBitmap);
				canvas.save();
				rotateCanvas(canvas, animation, x, y, false);
				drawScaled(animation, canvas, x, y, 1.0f, animation.canvasState.paint);
				canvas.restore();
			}
		}
		
		// Set even for non-deletable icons, so the preparation runs only once.
		this.drawn = true;
	}

	@Override
	public void draw(DragAnimation anim, Canvas canvas, int x, int y) {
		drawFrame(anim, canvas, x, y, 3);
	}

	/**
	 * Applies the current step's pose to a canvas. It drops by 1 dp scaled by vr on steps 2 to 4,
	 * and rotates 2 degrees about the pivot scaled by hr and vr and offset by (cx, cy). Steps
	 * where getDirection gives 0 leave the rotation untouched.
	 */
	public void applyWobble(DragAnimation anim, Canvas canvas, int cx, int cy, float hr, float vr) {
		if (this.step >= 2 && this.step <= 4)
			canvas.translate(0, (int)(anim.config.dpToPx(1.0f) * vr));
		
		int direction = getDirection();
		float angle = 0.0f;
		if (direction == -1) {
			angle = -2.0f;
		} else if (direction == 1) {
			angle = 2.0f;
		}
		
		if (angle != 0.0f) {
			canvas.rotate(angle, (int)(this.pivotX * hr) + cx, (int)(this.pivotY * vr) + cy);
		}
	}
	
	/**
	 * Each frame shifts y by adjustY and finishes the preparation on the first full progress. It
	 * then draws flat or tilted and finally advances the step when its interval has passed.
	 */
	protected void drawFrame(DragAnimation anim, Canvas canvas, int x, int y, int flags) {
		y = adjustY(y, anim.config);

		// get the progress
		float progress = anim.getProgress();
		if (!this.drawn && progress == 1.0f)
			prepareBitmaps(anim);
		
		// determine the direction of motion
		int direction = getDirection();
		
		if (direction == 0) {
			drawLayer(anim, canvas, x, y, this.icon.isAnimating() ? flags : 0);
			// While the intro runs, the overlay is drawn live at scale equal to progress, for
			// example at half size when progress is 0.5.
			if (this.icon.isDeletable() && !this.drawn && anim.getProgress() < 1.0f)
				drawScaled(anim, canvas, x, y, anim.getProgress(), null);
		} else {
			// Direction -1 selects the front pose (-2 degrees) and direction 1 the back pose.
			drawWithLayer(anim, canvas, x, y, (direction == -1));
			if (this.icon.isDeletable() && !this.drawn && anim.getProgress() < 1.0f)
				drawScaled(anim, canvas, x, y, anim.getProgress(), anim.canvasState.paint);
		}
		
		// advance the steps
		advanceStep();
	}

	@Override
	public void start() {
		// Only the strong references are cleared; the soft references are kept, so cached bitmaps
		// can be reused.
		this.frontBitmap = null;
		this.pageBitmap = null;
		this.backBitmap = null;
	}
	
	@Override
	public void stop() {
		this.frontBitmap = null;
		this.pageBitmap = null;
		this.backBitmap = null;
		// Dropping the soft references makes the next run rebuild every bitmap.
		this.frontRef = null;
		this.pageRef = null;
		this.backRef = null;
	}

}
