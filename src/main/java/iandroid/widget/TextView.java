/*
 * TextView with a whole-view alpha and a colour animation. setTextAlpha makes onDraw draw through
 * an alpha layer. While alphaAnimator runs, each frame takes its four current ints as alpha, red,
 * green and blue for the text colour and asks for another frame.
 */
package iandroid.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import iandroid.animation.ItemListener;
import iandroid.animation.PropertyAnimation;

public class TextView extends android.widget.TextView {

	private PropertyAnimation alphaAnimator;
	private int textAlpha = 255;

	public TextView(Context context) {
		super(context);
		this.alphaAnimator = new PropertyAnimation();
	}

	public TextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.alphaAnimator = new PropertyAnimation();
	}

	public TextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.alphaAnimator = new PropertyAnimation();
	}

	private void releaseAnimator() {
		// When the animation ends, the animator's target is notified as an ItemListener and
		// detached, so it is notified only once.
		ItemListener itemListener = (ItemListener) this.alphaAnimator.target;
		if (itemListener != null) {
			itemListener.onChanged();
			this.alphaAnimator.target = null;
		}
	}

	public void setTextAlpha(int alpha) {
		if (this.textAlpha != alpha) {
			this.textAlpha = alpha;
			this.invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int saveCount = -1;
		if (this.textAlpha != 255) {
			saveCount = canvas.saveLayerAlpha(null, this.textAlpha, 4);
		}
		if (this.alphaAnimator.isRunning()) {
			int rgba[] = this.alphaAnimator.currentIntValues();
			this.setTextColor(Color.argb(rgba[0], rgba[1], rgba[2], rgba[3]));
			super.onDraw(canvas);
			// Checked again after drawing, so the finishing frame releases the target instead of
			// requesting another frame.
			if (this.alphaAnimator.isRunning()) {
				this.invalidate();
			} else {
				releaseAnimator();
			}
		} else {
			super.onDraw(canvas);
		}
		if (saveCount >= 0) {
			canvas.restoreToCount(saveCount);
		}
	}
}
