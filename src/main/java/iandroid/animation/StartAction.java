/*
 * Runnable that jumps its animation straight to the end through complete, using the handler,
 * target and adapter captured in startWith.
 */
package iandroid.animation;

import android.os.Handler;

class StartAction implements Runnable {
	final PropertyAnimation owner;
	private final PropertyAdapter adapter;
	private final Handler handler;
	private final Object target;

	StartAction(PropertyAnimation owner, Handler handler, Object target, PropertyAdapter adapter) {
		this.owner = owner;
		this.handler = handler;
		this.target = target;
		this.adapter = adapter;
	}
	
	@Override
	public void run() {
		owner.complete(handler, target, adapter);
	}
}
