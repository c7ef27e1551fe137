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
	
	private long width = -1;
	private int height = -1;
	private boolean dirty = false;
	
	boolean visible = true;
	private int token = 0;
	int registrationId = 0;
	
	IStatusBar service;
	WeakReference activityRef;
	private ServiceConnection serviceConnection = new StatusBarConnection(this);
	private BroadcastReceiver statusReceiver = new StatusBarReceiver(this);
	private ISnapshotProviderStub screenshotListener = new ScreenshotRequester(this);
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
	
	public void onResume() {
		visible = true;
		if (service == null) return;
		Activity activity = (Activity) activityRef.get();
		if (activity == null) return;
		try {
			service.release(token);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void onPause() {
		visible = false;
		if (service == null) {
			return;
		}
		Activity activity = (Activity) activityRef.get();
		if (activity == null) {
			return;
		}
		if (dirty) {
			requestScreenshot();
		}
		boolean translucent = 0 != (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		try {
			token = service.acquire(activity.getPackageName(), activity.getClass().getName(), translucent);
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
    		activity.unbindService(serviceConnection);
    	} catch (Exception e) {
    	}
    	Intent intent = new Intent("iandroid.intent.service.STATUS_BAR");
    	ResolveInfo info = activity.getPackageManager().resolveService(intent, 0);
    	return info != null && activity.bindService(intent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name), serviceConnection, 0);
    }

    public void setWidth(int width) {
    	// the value is taken as unsigned
    	applyWidth(width & 0xffffffffL);
    }
    
	private void applyWidth(long width) {
		if (width < 0) width = -1L;
    	if (this.width != width) {
    		this.width = width;
    		dirty = true;
    	}
    }
	
    public void setHeight(int height) {
    	if (height < 0) height = -1;
    	if (this.height != height) {
    		this.height = height;
    		dirty = true;
    	}
    }
    
    final void requestScreenshot() {
    	Activity activity = (Activity) activityRef.get();
    	if (activity == null) {
    		return;
    	}
    	if (service != null) {
    		try {
	    		service.setStyle(activity.getPackageName(), activity.getClass().getName(), width, height, screenshotListener);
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
