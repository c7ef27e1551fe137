/*
 * Removes the queued ticker from the handler; PropertyAnimation runs it when cancelling or
 * restarting.
 */
package iandroid.animation;

import android.os.Handler;

class CancelAction implements Runnable {
	final PropertyAnimation owner;
	private final Handler handler;
	private final Runnable pendingTick;

	CancelAction(PropertyAnimation owner, Handler handler, Runnable pendingTick) {
		this.owner = owner;
		this.handler = handler;
		this.pendingTick = pendingTick;
	}
	
	@Override
	public void run() {
		handler.removeCallbacks(pendingTick);
	}
}
