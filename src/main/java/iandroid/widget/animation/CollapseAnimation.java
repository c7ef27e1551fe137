/*
 * Collapses a view's height to 1 over 300 ms, with CollapseListener applying each frame and
 * restoring the height.
 */
package iandroid.widget.animation;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import iandroid.animation.PropertyAnimation;

/**
 * 收合動畫.  <br>
 * Collapse Animation.  
 */
public class CollapseAnimation extends ViewAnimation {
	
	@Override
	public void animate(View v, Runnable callback) {
		// The layout-param height is saved, which may be MATCH_PARENT or WRAP_CONTENT, while the
		// animation starts from the measured height.
		final int height = v.getLayoutParams().height;
		
		PropertyAnimation pa = new PropertyAnimation();
		// 執行動畫.
		pa.setFrom(v.getHeight());
		pa.setTo(1);
		pa.setInterpolator(new AccelerateDecelerateInterpolator());
		pa.setDuration(300);
		pa.start(v, new CollapseListener(this, height, callback));
	}
	
}
