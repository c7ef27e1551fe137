/*
 * Tracks the binding to the status bar service for a StatusBarController. On connect it stops
 * listening for the launch broadcast, stores the service, attaches the activity, pushes the style,
 * and acquires again if the controller is not released. On disconnect it clears the service and
 * listens again for the broadcast that triggers a rebind.
 */
package iandroid.ipc;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

class StatusBarConnection implements ServiceConnection {

	final StatusBarController statusBar;
	
    StatusBarConnection(StatusBarController statusBar) {
    	this.statusBar = statusBar;
    }

    @Override
	public void onServiceDisconnected(ComponentName name) {
		statusBar.service = null;
		statusBar.registerStatusReceiver();
	}

    @Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		statusBar.unregisterStatusReceiver();
		statusBar.service = IStatusBarStub.asInterface(binder);
    	Activity activity = (Activity) statusBar.activityRef.get();
    	if (activity == null) {
    		return;
    	}
		try {
			statusBar.registrationId = statusBar.service.attach(activity.getPackageName(), activity.getClass().getName());
	    	statusBar.sendStyle();
			if (statusBar.released == false) {
				statusBar.acquire();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		statusBar.sendStyle();
	}
	
}
