/*
 * WobbleIcon variant that provides no layer bitmap. It draws each frame, whether direct or cached,
 * with a final argument of 1.
 */
package net.norteza.ilauncher.drag;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.elbelix.launcher.GridConfig;

public class ShadowDrawer extends WobbleIcon {

	public ShadowDrawer(GridConfig config) {
		super(config);
	}

	@Override
	protected Bitmap getLayerBitmap(DragAnimation anim, boolean front) {
		return null;
	}

	@Override
	public void draw(DragAnimation anim, Canvas canvas, int xOffset, int yOffset) {
		drawFrame(anim, canvas, xOffset, yOffset, 1);
	}

	@Override
	protected void drawWithLayer(DragAnimation anim, Canvas canvas, int xOffset, int yOffset, boolean front) {
		drawCached(anim, canvas, xOffset, yOffset, front, 1);
	}

}
