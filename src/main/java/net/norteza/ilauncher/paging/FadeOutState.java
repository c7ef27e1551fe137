/*
 * Plays the 200 ms fade-out when leaving edit mode: icons are drawn plainly while the badges of
 * deletable items shrink from full size to nothing, and then the host switches to IdleState. The
 * fade is timed from construction. If the view is not visible, a delayed SwitchToIdleTask finishes
 * the fade instead of the draw loop, and showing the view again removes that pending task.
 */
package net.norteza.ilauncher.paging;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.elbelix.launcher.Application;
import com.elbelix.launcher.IconLoader;
import com.elbelix.launcher.IconRenderer;
import com.elbelix.launcher.Page;
import net.norteza.ilauncher.drag.DragAnimation;
import net.norteza.ilauncher.drag.WobbleIcon;
import net.norteza.ilauncher.pages.AppItem;

public class FadeOutState extends IdleState {
	
	/**
	 * Captured in the constructor, so the fade is timed from when this state is created, not from
	 * when it is entered.
	 */
	private long startTimeMillis;
	/**
	 * True while endTask is posted. This keeps the task posted at most once and lets it be removed
	 * only when it is pending.
	 */
	private boolean animationScheduled = false;
	private Runnable endTask;
	
	public FadeOutState(PagedView host) {
		super(host);
		this.endTask = new SwitchToIdleTask(this);
		this.startTimeMillis = AnimationUtils.currentAnimationTimeMillis();
	}
	
	@Override
	public void onEnter() {
		// Entering while hidden schedules the end right away, because no draw calls will arrive to
		// advance the fade.
		this.onVisibilityChanged(host.getVisibility());
	}

	@Override
	public void onExit() {}
	
	@Override
	public void draw(Canvas canvas, int movingPos) {
		if (Application.useBlur && host.getVisibility() == View.VISIBLE) {
			if (!host.isPageVisible(0, false)) {
				host.setVisibility(View.INVISIBLE);
				return;
			}
		}
		
		host.setBusy(false);
		
		PageLayout layout = host.getPageLayout();
		IconLoader loader = host.getIconManager();
		Page icons = host.getIconList();
		IconRenderer renderer = host.getIconDrawer();
		Point pt = host.getObjectPool().point;
		int colCount = layout.getColumnCount();
		int rowCount = layout.getRowCount();
		
		for (int x = 0; x < colCount; x++) {
			for (int y = 0; y < rowCount; y++) {
				int pos = x * rowCount + y;
				if (pos >= icons.getCount()) break;
				
				AppItem icon = icons.getItem(pos);
				if (icon == null) continue;
				
				icon.loadIcon(loader);
				
				layout.getItemPosition(pos, icons.getCount(), pt);
				// Icons are drawn without animation effects. The last argument is false only while
				// the icon is animating.
				renderer.drawItemAt(icon, canvas, pt, null, !icon.isAnimating());
			}
		}
		
		long fadeDuration = 200;
		long currentTime = AnimationUtils.currentAnimationTimeMillis();
		// Worked example: after 50 ms, 50 / 200 = 0.25, so the scale is 0.75. From 200 ms on, min
		// caps the value at exactly 1, so the scale becomes exactly 0 and the exact equality test
		// below works.
		float scale = Math.min((currentTime - this.startTimeMillis) / (float)fadeDuration, 1);
		scale = 1F - scale;
		
		if (scale == 0) {
			host.setState(new IdleState(host));
			return;
		}
		
		DragAnimation animation = host.getJigglingContext();
		layout = host.getPageLayout();
		// colCount is reused here as the host's item count. The badges go through host.getItem
		// rather than the icon list.
		colCount = host.getCount();
		for (int x = 0; x < colCount; x++) {
			AppItem view = host.getItem(x);
			if (view != null && view.isDeletable()) {
				layout.getItemPosition(x, colCount, pt);
				WobbleIcon.drawScaled(animation, canvas, pt.x, pt.y, scale, null);
			}
		}
		
		host.invalidate();
	}
	
	@Override
	public int getStateId() {
		return stateFadeOut;
	}
	
	@Override
	public boolean acceptsTouch() {
		return false;
	}
	
	@Override
	public void onVisibilityChanged(int visibility) {
		if (visibility == View.VISIBLE) {
			// While visible, the draw loop ends the fade itself, so any pending task is removed.
			this.cancelScheduledEnd();
		} else {
			this.scheduleEnd();
		}
	}
	
	private void scheduleEnd() {
		long elapsed = AnimationUtils.currentAnimationTimeMillis();
		elapsed -= this.startTimeMillis;
		// This is the time left in the fade. For example, 120 ms elapsed leaves 80 ms before the
		// switch.
		elapsed = 200 - elapsed;
		// The fade is already over, so any pending post is removed and the switch runs at once.
		if (elapsed <= 0) {
			this.cancelScheduledEnd();
			this.endTask.run();
		} else if (!this.animationScheduled) {
			host.postDelayed(this.endTask, elapsed);
			this.animationScheduled = true;
		}
	}

	private void cancelScheduledEnd() {
		if (this.animationScheduled) {
			host.removeCallbacks(this.endTask);
			this.animationScheduled = false;
		}
	}
}
