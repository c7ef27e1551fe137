/*
 * Binder interface for a status bar service. It covers posting and removing notifications,
 * attaching and detaching clients, acquiring and releasing tokens, per-client style and metadata,
 * and bar visibility toggles. The proxy and the stub give each method a transaction code and
 * marshal its arguments in the order declared here.
 */
package iandroid.ipc;

import android.app.Notification;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface IStatusBar extends IInterface {
	String DESCRIPTOR = "iandroid.os.IStatusBar";

    public void showNotification( String packageName, Notification notification ) throws RemoteException;
	public int attach( String packageName, String tag ) throws RemoteException;
	
	public void detach( int clientId ) throws RemoteException;
	public void release( int token ) throws RemoteException;
	
	public int acquire( String packageName, String tag, boolean fullscreen ) throws RemoteException;
	/**
	 * The snapshot provider travels as a binder and may be null.
	 */
	public void setStyle( String packageName, String tag, long backgroundColor, int colorMode, ISnapshotProvider snapshotProvider ) throws RemoteException;
	/**
	 * The map's keys and values must be types that Parcel can write, or marshalling fails.
	 */
	public void setMetadata( String packageName, String tag, @SuppressWarnings("rawtypes") Map map ) throws RemoteException;
	@SuppressWarnings("rawtypes")
    public Map getNotificationMap() throws RemoteException;
	public void clearNotificationsFor( String packageName ) throws RemoteException;
	public void removeNotification( String packageName ) throws RemoteException;
	
	public void setBarVisible( boolean barVisible ) throws RemoteException;
	public void collapsePanels() throws RemoteException;
	public void setImeVisible( boolean visible ) throws RemoteException;
	public void setLightsOut( boolean lightsOut ) throws RemoteException;
}
