/*
 * Hides a scrolling view's overscroll glow by using ReflectionUtils to read the view's edge-effect
 * objects under the named fields and replace their edge and glow members with a
 * TransparentEdgeEffect. The vertical variant works on the top and bottom pair, the horizontal
 * variant on left and right. Every Throwable is swallowed, so on a view without these fields the
 * call has no further effect, and a failure partway through keeps any replacements already made.
 */
package iandroid.widget;

import android.view.View;

import iandroid.graphics.cache.TransparentEdgeEffect;
import iandroid.util.ReflectionUtils;

public class EdgeGlowHelper {
	
	public static void disableVerticalEdgeGlow(View view) {
		// replace the edge effect drawables with transparent ones via reflection
		try {
			// One instance serves all four members set in this call.
			TransparentEdgeEffect transparentEffect = new TransparentEdgeEffect();
			Object topGlow = ReflectionUtils.getField(view, "mEdgeGlowTop");
			ReflectionUtils.setField(topGlow, "mEdge", transparentEffect);
			ReflectionUtils.setField(topGlow, "mGlow", transparentEffect);
			Object bottomGlow = ReflectionUtils.getField(view, "mEdgeGlowBottom");
			ReflectionUtils.setField(bottomGlow, "mEdge", transparentEffect);
			ReflectionUtils.setField(bottomGlow, "mGlow", transparentEffect);
		} catch (Throwable t) {
			// ignore
		}

	}

	public static void disableHorizontalEdgeGlow(View view) {
		// replace the edge effect drawables with transparent ones via reflection
		try {
			// Same shared instance as in the vertical variant, here for the left and right
			// objects.
			TransparentEdgeEffect transparentEffect = new TransparentEdgeEffect();
			Object leftGlow = ReflectionUtils.getField(view, "mEdgeGlowLeft");
			ReflectionUtils.setField(leftGlow, "mEdge", transparentEffect);
			ReflectionUtils.setField(leftGlow, "mGlow", transparentEffect);
			Object rightGlow = ReflectionUtils.getField(view, "mEdgeGlowRight");
			ReflectionUtils.setField(rightGlow, "mEdge", transparentEffect);
			ReflectionUtils.setField(rightGlow, "mGlow", transparentEffect);
		} catch (Throwable t) {
			// ignore
		}
	}

}
