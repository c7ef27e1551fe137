/*
 * Bound service that hands every client the same LauncherBinder, created together with this
 * service.
 */
package com.elbelix.launcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LauncherService extends Service {

	private LauncherServiceStub binder = new LauncherBinder(this);
	
	
	/* (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
