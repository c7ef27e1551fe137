/*
 * Base for per-item drag drawings: subclasses paint each frame in draw, while start, stop and
 * onFinish do nothing by default and isFinished returns false.
 */
package net.norteza.ilauncher.drag;

import android.graphics.Canvas;

public abstract class IconAnimation implements Cloneable {
	public net.norteza.ilauncher.pages.AppItem icon;

	/**
	 * The clone keeps every other field but has icon cleared, so the copy is not tied to the
	 * source's item.
	 */
	public Object clone() throws CloneNotSupportedException {
		IconAnimation draw = (IconAnimation) super.clone();
		draw.icon = null;
		return draw;
	}

	public abstract void draw(DragAnimation animation, Canvas canvas, int x, int y);
	
	public void start() {
	}
	
	public void stop() {
	}
	
	public void onFinish() {
	}

	public boolean isFinished() {
		return false;
	}
}
