/*
 * Runs on the AsyncTask background thread: startAction once, then the queued tasks in FIFO order
 * until none remain.
 */
package com.elbelix.launcher;

import android.os.AsyncTask;

class QueueWorker extends AsyncTask {
	final TaskQueue owner;

	QueueWorker(TaskQueue owner) {
		this.owner = owner;
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		if (owner.startAction != null)
			owner.startAction.run();

		while (true) {
			Runnable task;

			// Clearing worker under the same lock that addTask uses lets the next added task start
			// a new worker.
			synchronized (owner.tasks) {
				if (owner.tasks.size() == 0) {
					if (owner.idleAction != null) {
						owner.idleAction.run();
					}

					owner.worker = null;
					return null;
				}

				task = (Runnable) owner.tasks.remove(0);
			}

			try {
				task.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
