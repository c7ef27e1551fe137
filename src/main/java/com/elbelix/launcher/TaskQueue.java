/*
 * Queues ParamRunnable tasks for one QueueWorker at a time. The task list doubles as the lock
 * shared with that worker.
 */
package com.elbelix.launcher;

import android.os.AsyncTask;

import java.util.Vector;

public class TaskQueue {
	Vector tasks = new Vector();
	AsyncTask worker = null;
	Runnable idleAction, startAction;

	// Starts a worker when the first task is queued and none is running
	public void addTask(ParamRunnable task) {
		synchronized (tasks) {
			tasks.add(task);

			if (tasks.size() == 1 && worker == null) {
				worker = new QueueWorker(this);

				iandroid.ipc.AsyncTaskUtils.executeTask(worker);
			}
		}
	}
	
	public void dispatchEvent(Object... args) {
		synchronized (tasks) {
			int n = tasks.size();

			for (int i = 0; i < n; ++i) {
	    		// Removes only a task that is still queued; a task the worker has already taken is
	    		// unaffected.
	    		if (((ParamRunnable) tasks.get(i)).accept(args)) {
	    			tasks.remove(i);
	    			return;
	    		}
			}
	    }
	}
}
