/*
 * Bound service whose binder is a BitmapRequester created with this service. loadIconBitmap
 * returns null unless the application holds a launcher that is not finishing. Otherwise it passes
 * an ItemIconMatcher for the package and class to the launcher's applyToAllIcons and returns the
 * result as a Bitmap. getHandler lazily creates a single main-looper handler and is synchronized
 * so concurrent callers share it.
 */
package com.elbelix.launcher;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import iandroid.ipc.ISpringBoardStub;

public class SpringBoardService extends Service {

	private ISpringBoardStub binder = new BitmapRequester(this);
	private Handler handler; 

	/* (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	final Bitmap loadIconBitmap(final String packageName, final String className) {
		Bitmap bitmap = null;
		final Application application = (Application) getApplication();
		if (application == null) {
			return null;
		}
		final LauncherActivity launcher = application.getLauncher();
		if (launcher == null || launcher.isFinishing()) { // if the launcher not running, do nothing
			return null;
		}
		final IconLoader loader = launcher.controller.getIconLoader();
		bitmap = (Bitmap) launcher.controller.applyToAllIcons(true, new ItemIconMatcher(this, packageName, className, loader));
		return bitmap;
	}

	final synchronized Handler getHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

}
