package iandroid.widget.animation;

import android.view.View;

/**
 * Subclasses start the animation on v and run onAnimationEnd when finished. Both shown subclasses
 * accept null.
 */
public abstract class ViewAnimation {
	
	/**
	 * 播放動畫.  <br>
	 * Plays the animation.
	 * 
	 * @param v 動畫的 View 來源. The View Source.
	 * @param onAnimationEnd 動畫結束時執行的 Runnable
	 */
	public abstract void animate(View v, Runnable onAnimationEnd);
	
}
