/*
 * Per-frame step of a PropertyAnimation. Each run applies the current values through the adapter,
 * then either reposts itself or, once finished, runs the end action. After that it starts the
 * chained next animation on the same handler, or calls onEnd.
 */
package iandroid.animation;

import android.os.Handler;
import android.util.Log;

class AnimationTicker implements Runnable {
	final PropertyAnimation owner;
	private final PropertyAdapter adapter;
	private final Handler handler;
	private final Object target;

	AnimationTicker(PropertyAnimation owner, PropertyAdapter adapter, Object target, Handler handler) {
		this.owner = owner;
		this.adapter = adapter;
		this.target = target;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		// NEW here means cancel reset the animation, so this tick stops without reposting.
		if (owner.state == PropertyAnimation.NEW) {
			Log.e("a", "animation cancelled");
			return;
		}
		float[] values = owner.currentValues();
		// Values are null before the start time arrives; the target is left as is while ticks keep
		// reposting.
		if (values != null) {
			this.adapter.setValues(target, values);
		}
		if (owner.isFinished()) {
			if (owner.endAction != null) {
				owner.endAction.run();
			}
			if (owner.next != null) {
				owner.next.startWith(this.handler, target, this.adapter);
			} else {
				this.adapter.onEnd(target);
			}
		} else {
			handler.post(this);
		}
	}
}
