/*
 * Runs a Runnable once on a Handler after a delay. The constructor posts this object, and both run
 * and cancel clear the references afterwards.
 */
package com.elbelix.launcher;

import android.os.Handler;

public class DelayedTask implements Runnable {
	
	private Handler handler;
	private Runnable task;
	
	public DelayedTask(Handler handler, int delay, Runnable task) {
		this.handler = handler;
		handler.postDelayed(this, delay);
		this.task = task;
	}
	
	public void cancel() {
		if (handler != null) {
			if (task != null) {
				handler.removeCallbacks(task);
			}
			handler = null;
		}
		task = null;
	}

	@Override
	public void run() {
		handler = null;
		if (task != null) {
			task.run();
		}
		task = null;
	}
}
