/*
 * Draws one app icon that can be repositioned, translated and scaled. attach must run before any
 * drawing, because onDraw and drawIcon read layout and canvas state from the host and draw through
 * its renderer. A static icon is painted once into an off-screen bitmap, and that bitmap is then
 * copied on each draw. The icon, darken, text and delete-button setters mark the bitmap dirty so
 * it gets repainted, while the position, translation and scale setters only invalidate. An
 * animating icon skips the bitmap and is drawn directly on every frame.
 */
package com.elbelix.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

import net.norteza.ilauncher.pages.AppItem;

public class MovingIconView extends View {
	private Bitmap buffer;
	/**
	 * These are package-private so the buffer size can be set from outside. getBuffer reads them
	 * only when it allocates, so a new size takes effect only after clearBuffer.
	 */
	int bufferWidth;
	int bufferHeight;
	private Point iconPosition = new Point();
	/**
	 * True when the buffered bitmap no longer matches the icon's look. getBuffer repaints the
	 * bitmap and then clears this flag.
	 */
	private boolean dirty = false;
	private boolean darken = false;
	private boolean showText = true;
	private boolean showXButton = true;
	private int iconLeft;
	private int iconTop;
	private float iconTranslationX = 0;
	private float iconTranslationY = 0;
	private float iconScaleX = 1;
	private float iconScaleY = 1;
	private AppItem applicationIcon;
	private IconRenderer iconRenderer;
	private WallpaperController host;
	
	
	public MovingIconView(Context context) {
		super(context);
	}
	
	public MovingIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MovingIconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void attach(WallpaperController host, IconRenderer renderer) {
		this.host = host;
		this.iconRenderer = renderer;
		GridConfig layout = host.getLayoutConfig();
		// Registers a listener on the layout config, passing this view and the config, so layout
		// changes can reach this view.
		layout.addLayoutListener(new BufferSizeListener(this, layout));
	}
	
	public void setApplicationIcon(AppItem newIcon) {
		// This is a reference comparison, so a different AppItem object always triggers a repaint.
		if (applicationIcon != newIcon) {
			applicationIcon = newIcon;
			dirty = true;
			invalidate();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (applicationIcon != null) {
			if (iconScaleX != 1 || iconScaleY != 1) {
				// Scaling pivots on the icon's on-screen top-left corner. For example, iconLeft
				// 100 with translation 10 gives a pivot x of 110.
				canvas.scale(iconScaleX, iconScaleY, iconLeft + iconTranslationX, iconTop + iconTranslationY);
			}
			if (applicationIcon.isAnimating()) {
				canvas.translate(iconLeft + iconTranslationX, iconTop + iconTranslationY);
				drawIcon(canvas);
				invalidate(); // will loop while icon animating
			}
			else {
            	CanvasState canvasState = host.getCanvasState();
				Bitmap buffer = getBuffer();
				if (buffer != null) // null when memory ran out
					canvas.drawBitmap(buffer, iconLeft + iconTranslationX, iconTop + iconTranslationY, canvasState.bitmapPaint);
			}
		}
	}
	
	private void drawIcon(Canvas c) {
		GridConfig layout = host.getLayoutConfig();
		CanvasState canvasState = host.getCanvasState();
		Paint paint = canvasState.iconPaint;
        // The paint comes from the shared canvas state, so it is reset to drop any filter or alpha
        // left by earlier use.
        paint.reset();
        paint.setFilterBitmap(true);
        // 224 out of 255 draws the icon at about 88 percent opacity.
        paint.setAlpha(224);
        if (darken) {
        	paint.setColorFilter(canvasState.getDarkenFilter());
        }
        // These are offsets inside the icon's own area. Placement in the view comes from the
        // translate or drawBitmap in onDraw.
        iconPosition.x = layout.iconPaddingLeft;
        iconPosition.y = layout.iconPaddingTop;
        if (showText) {
        	iconRenderer.drawItemAt(applicationIcon, c, iconPosition, paint, false);
        } else {
        	iconRenderer.drawItem(applicationIcon, c, iconPosition.x, iconPosition.y, paint);
        }
        if (showXButton && applicationIcon.isDeletable()) {
        	// The colour filter is removed so the delete button is never darkened. The button is
        	// drawn at y 0, shifted left of the icon padding by deleteButtonOffsetX.
        	paint.setColorFilter(null);
            int x = layout.iconPaddingLeft - layout.deleteButtonOffsetX;
            c.drawBitmap(canvasState.getXButtonBitmap(), x, 0, paint);
        }
	}
	
	public void setDarken(boolean darken) {
		if (this.darken != darken) {
			this.darken = darken;
			invalidate();
			dirty = true;
		}
	}
	
	public void setShowText(boolean show) {
		if (showText != show) {
			showText = show;
			invalidate();
			dirty = true;
		}
	}
	
	public void setShowXButton(boolean show) {
		if (showXButton != show) {
			showXButton = show;
			invalidate();
			dirty = true;
		}
	}
	
	private Bitmap getBuffer() {
		if (buffer == null) {
			try {
				// On OutOfMemoryError the buffer stays null, so onDraw draws nothing and the next
				// draw tries again.
				buffer = Bitmap.createBitmap(bufferWidth, bufferHeight, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(buffer);
				drawIcon(c);
				dirty = false;
			}
			catch (OutOfMemoryError e) {
				buffer = null;
			}
		}
		else if (dirty) {
			Canvas c = new Canvas(buffer);
			// Clears to transparent with SRC so old pixels do not blend into the repainted icon.
			c.drawColor(0, PorterDuff.Mode.SRC);
			drawIcon(c);
			dirty = false;
		}
		return buffer;
	}
	
	public void clearBuffer() {
		// The next getBuffer allocates a fresh bitmap at the current bufferWidth and bufferHeight
		// and redraws into it.
		buffer = null;
	}
	
	public int getIconLeft() {
		return iconLeft;
	}
	
	public int getIconTop() {
		return iconTop;
	}

	public void setIconLeft(int left) {
		if (iconLeft != left) {
			iconLeft = left;
			invalidate();
		}
	}

	public void setIconTop(int top) {
		if (iconTop != top) {
			iconTop = top;
			invalidate();
		}
	}
	
	public void setIconTranslationX(float x) {
		if (iconTranslationX != x) {
			iconTranslationX = x;
			invalidate();
		}
	}

	public void setIconTranslationY(float y) {
		if (iconTranslationY != y) {
			iconTranslationY = y;
			invalidate();
		}
	}
	
	public float getIconTranslationX() {
		return iconTranslationX;
	}
	
	public float getIconTranslationY() {
		return iconTranslationY;
	}

	public void setIconScaleX(float scaleX) {
		if (iconScaleX != scaleX) {
			iconScaleX = scaleX;
			invalidate();
		}
	}
	
	public void setIconScaleY(float scaleY) {
		if (iconScaleY != scaleY) {
			iconScaleY = scaleY;
			invalidate();
		}
	}
}
