/*
 * Slides a view sideways from startX while fading it out over 400 ms, and holds the last frame.
 * The end callback is posted on the view for the same delay rather than being tied to the
 * animation itself.
 */
package iandroid.widget.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 滑動淡出動畫.  <br>
 * Animation slide with fade effect.  
 */
public class SlideFadeAnimation extends ViewAnimation {
	private float velocity;
	private float startX;
	
	public SlideFadeAnimation(float velocity, float startX){
		this.velocity = velocity;
		this.startX = startX;
	}
	
	@Override
	public void animate(View v, Runnable onAnimationEnd) {
		// 動畫時間 400 ms; 位移量為 velocity 依 1000 為基準按比例換算.
		final int animateDuration = 400;
		
		// Velocity counts per 1000 ms, so 500 gives 500/1000*400 = 200, and a negative velocity
		// slides left.
		int distance = (int) (velocity / 1000f * animateDuration);
		TranslateAnimation ta = new TranslateAnimation(startX, startX + distance, 0, 0);
		AlphaAnimation aa = new AlphaAnimation(1.0f, 0f);
		AnimationSet as = new AnimationSet(false);
		as.addAnimation(aa);
		as.addAnimation(ta);
		as.setFillAfter(true);
		as.setDuration(animateDuration);
		
		// 透過 postDelayed 在動畫時間結束後執行 onAnimationEnd.
		v.postDelayed(new SlideFadeEndAction(this, onAnimationEnd), animateDuration);
		v.startAnimation(as);
	}
}
