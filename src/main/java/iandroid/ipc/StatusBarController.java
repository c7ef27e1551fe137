/*
 * Keeps one activity's status bar style and visibility claim in step with a remote status bar
 * service. The constructor tries to bind. If that fails, it listens for a launch broadcast that
 * makes StatusBarReceiver retry, while StatusBarConnection sets and clears service. Setters only
 * mark the style dirty; sendStyle pushes it, and acquire pushes dirty state before claiming. Most
 * operations do nothing once the weakly held activity is collected.
 */
package iandroid.ipc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.WindowManager;

import iandroid.content.Intent;

import java.lang.ref.WeakReference;

public class StatusBarController {
	
	/**
	 * -1 means no colour is set; setBackgroundColor stores colours as unsigned values from 0 to
	 * 0xFFFFFFFF, so an opaque colour never equals -1.
	 */
	private long backgroundColor = -1;
	private int colorMode = -1;
	/**
	 * True when the style changed since the last push, or when a push was attempted with no
	 * service.
	 */
	private boolean dirty = false;
	
	/**
	 * Starts released; acquire clears it, release sets it, and StatusBarConnection reads it to
	 * decide whether to acquire again after connecting.
	 */
	boolean released = true;
	/**
	 * Value returned by service.acquire and handed back to service.release.
	 */
	private int token = 0;
	int registrationId = 0;
	
	IStatusBar service;
	WeakReference activityRef;
	private ServiceConnection serviceConnection = new StatusBarConnection(this);
	private BroadcastReceiver statusReceiver = new StatusBarReceiver(this);
	private ISnapshotProviderStub snapshotProvider = new ScreenshotRequester(this);
	/**
	 * Bound to the main looper so that ScreenshotRequester runs its capture tasks on the UI
	 * thread.
	 */
	Handler handler = new Handler( Looper.getMainLooper() );
	
	public StatusBarController(Activity activity) {
		activityRef = new WeakReference(activity);
		if (bindStatusService() == false) {
			registerStatusReceiver();
		}
	}
	
	public void registerWithService() {
		if (service == null) return;
		Activity activity = (Activity) activityRef.get();
		if (activity == null) return;
		try {
			registrationId = service.attach(activity.getPackageName(), activity.getClass().getName());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void release() {
		released = true;
		if (service == null) return;
		Activity activity = (Activity) activityRef.get();
		if (activity == null) return;
		try {
			service.release(token);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void acquire() {
		released = false;
		if (service == null) {
			return;
		}
		Activity activity = (Activity) activityRef.get();
		if (activity == null) {
			return;
		}
		if (dirty) {
			sendStyle();
		}
		// Whether the window has FLAG_FULLSCREEN is sent along with the claim.
		boolean fullscreen = 0 != (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		try {
			token = service.acquire(activity.getPackageName(), activity.getClass().getName(), fullscreen);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void onDestroy() {
		Activity activity = (Activity) activityRef.get();
		if (activity == null) {
			return;
		}
		if (service != null) {
			try {
				service.detach(registrationId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// unbindService and unregisterReceiver throw IllegalArgumentException when nothing is
		// bound or registered, so these calls ignore failures.
		try {
			activity.unbindService(serviceConnection);
		} catch (Exception e) {
		}
		unregisterStatusReceiver();
	}
	
    final void registerStatusReceiver() {
    	Activity activity = (Activity) activityRef.get();
    	if (activity == null) {
    		return;
    	}
		IntentFilter filter = new IntentFilter("iandroid.intent.action.STATUS_BAR_LAUNCHED");
		activity.registerReceiver(statusReceiver, filter);
    }

    final void unregisterStatusReceiver() {
    	Activity activity = (Activity) activityRef.get();
    	if (activity == null) {
    		return;
    	}
    	try {
    		activity.unregisterReceiver(statusReceiver);
    	} catch (Exception e) {
    	}
    }

    final boolean bindStatusService() {
    	Activity activity = (Activity) activityRef.get();
    	if (activity == null) {
    		return false;
    	}
    	try {
    		// Drops any earlier binding first, so repeated launch broadcasts do not stack
    		// connections.
    		activity.unbindService(serviceConnection);
    	} catch (Exception e) {
    	}
    	Intent intent = new Intent("iandroid.intent.service.STATUS_BAR");
    	ResolveInfo info = activity.getPackageManager().resolveService(intent, 0);
    	// Flags of 0 mean the bind does not create the service. The result is false when no
    	// service resolves for the action or when the bind fails.
    	return info != null && activity.bindService(intent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name), serviceConnection, 0);
    }

    /**
     * For example, 0xFF000000 is negative as an int but becomes 4278190080 after masking, so
     * opaque colours are not mistaken for unset.
     */
    public void setBackgroundColor(int color) {
    	// the value is taken as unsigned
    	applyBackgroundColor(color & 0xffffffffL);
    }
    
	private void applyBackgroundColor(long color) {
		// With the widening done by setBackgroundColor this is never negative; a negative long
		// would fall back to the unset value -1.
		if (color < 0) color = -1L;
    	if (this.backgroundColor != color) {
    		this.backgroundColor = color;
    		dirty = true;
    	}
    }
	
    public void setColorMode(int colorMode) {
    	// All negative modes become -1, so passing a different negative value does not mark the
    	// style dirty again.
    	if (colorMode < 0) colorMode = -1;
    	if (this.colorMode != colorMode) {
    		this.colorMode = colorMode;
    		dirty = true;
    	}
    }
    
    final void sendStyle() {
    	Activity activity = (Activity) activityRef.get();
    	if (activity == null) {
    		return;
    	}
    	if (service != null) {
    		try {
	    		// snapshotProvider goes with each style push, which lets the service call
	    		// takeSnapshot on this activity.
	    		service.setStyle(activity.getPackageName(), activity.getClass().getName(), backgroundColor, colorMode, snapshotProvider);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    		dirty = false;
    	} else {
    		// retried once the service is connected
    		dirty = true;
    	}
    }
	
}
