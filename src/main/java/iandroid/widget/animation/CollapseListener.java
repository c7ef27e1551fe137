/*
 * Receives CollapseAnimation callbacks. Each frame's first value becomes the view's layout height,
 * followed by a relayout request. At the end the animation is cleared, the saved height is
 * restored and any end action is run.
 */
package iandroid.widget.animation;

import android.view.View;
import iandroid.animation.PropertyAdapter;

class CollapseListener extends PropertyAdapter {
	final CollapseAnimation owner;
	private final int originalHeight;
	private final Runnable endAction;
	
	CollapseListener(CollapseAnimation owner, int originalHeight, Runnable endAction){
		this.owner = owner;
		this.originalHeight = originalHeight;
		this.endAction = endAction;
	}
	
	@Override
	public void onEnd(Object animatingTarget) {
		onAnimationEnd((View) animatingTarget);
	}
	
	@Override
	public void setValues(Object animatingTarget, float[] values) {
		applyHeight((View) animatingTarget, values);
	}
	
	public void applyHeight(View v, float[] values){
		// The int cast truncates, so a value of 57.9 sets a height of 57.
		v.getLayoutParams().height = (int) values[0];
		v.requestLayout();
	}
	
	public void onAnimationEnd(View v) {
		// 停止動畫.
		v.clearAnimation();
		// 還原原先的高度.
		v.getLayoutParams().height = originalHeight;
		// 執行結束回呼.
		if (endAction != null)
			endAction.run();
	}
}
