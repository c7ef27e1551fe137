/*
 * Starts an AsyncTask with the given parameters and returns the same task; from Honeycomb on, it
 * runs on the shared thread pool executor.
 */
package iandroid.ipc;

import android.os.AsyncTask;
import android.os.Build;

public class AsyncTaskUtils {

	@SuppressWarnings("unchecked")
	public static AsyncTask executeTask( AsyncTask task, Object... params ) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			task.execute(params);
		} else {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		}

		return task;
	}

}
