/*
 * Reacts to the status bar launch broadcast by having the controller try again to bind to the
 * service.
 */
package iandroid.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StatusBarReceiver extends BroadcastReceiver {
	
	final StatusBarController statusBar;
	
	StatusBarReceiver(final StatusBarController statusBar) {
		this.statusBar = statusBar;
	}
	
    @Override public void onReceive(Context context, Intent intent) {
    	statusBar.bindStatusService();
	}
    
}
