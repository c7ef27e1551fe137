/*
 * Tracks a 0-to-1 progress value over a fixed 200 ms, alongside the drag position, grid config,
 * canvas state and renderer that drawers read. start() records a start time and resets progress to
 * 0. Each updateProgress() call then advances progress from the animation clock until it reaches
 * 1.
 */
package net.norteza.ilauncher.drag;

import android.graphics.Point;
import android.view.animation.AnimationUtils;

import com.elbelix.launcher.CanvasState;
import com.elbelix.launcher.GridConfig;
import com.elbelix.launcher.IconRenderer;

public class DragAnimation {

	private static final int DURATION = 200;

	public Point position = new Point();
	public GridConfig config;
	public CanvasState canvasState;
	public IconRenderer renderer;
	/**
	 * Copied from config when the object is built, so later changes to config.iconPaddingLeft do
	 * not reach this field.
	 */
	public int iconPaddingLeft;

	private long startTime;
	/**
	 * Starts at 1, so before start() is called the animation reads as finished and updateProgress
	 * never reads the clock.
	 */
	private float progress = 1;

	public DragAnimation(GridConfig config, CanvasState canvas, IconRenderer renderer) {
		this.config = config;
		canvasState = canvas;
		this.renderer = renderer;
		iconPaddingLeft = config.iconPaddingLeft;
	}

	/**
	 * startTime must use the AnimationUtils.currentAnimationTimeMillis timebase, because
	 * updateProgress subtracts it from that clock.
	 */
	public void start(long startTime) {
		this.startTime = startTime;
		progress = 0;
	}

	public float updateProgress() {
		if (progress < 1) {
			// Elapsed time divided by DURATION and clamped at 1. For example, 50 ms after start
			// gives 0.25 and 250 ms gives 1. Once progress is 1, later calls return it without
			// reading the clock.
			progress = Math.min((float) (AnimationUtils.currentAnimationTimeMillis() - startTime) / (float) DURATION, 1);
		}
		return progress;
	}

	public float getProgress() {
		return progress;
	}
}
