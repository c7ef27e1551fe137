package iandroid.ipc;

import android.app.Notification;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface IStatusBar extends IInterface {
	String DESCRIPTOR = "iandroid.os.IStatusBar";

    public void showNotification( String packageName, Notification notification ) throws RemoteException;
	public int findNotificationId( String packageName, String tag ) throws RemoteException;
	
	public void disableFeatures( int features ) throws RemoteException;
	public void enableFeatures( int features ) throws RemoteException;
	
	public int queryNotification( String packageName, String tag, boolean primary ) throws RemoteException;
	public void scheduleNotification( String packageName, String tag, long when, int id, ISnapshotProvider snapshotProvider ) throws RemoteException;
	public void setMetadata( String packageName, String tag, @SuppressWarnings("rawtypes") Map map ) throws RemoteException;
	@SuppressWarnings("rawtypes")
    public Map getNotificationMap() throws RemoteException;
	public void clearNotificationsFor( String packageName ) throws RemoteException;
	public void removeNotification( String packageName ) throws RemoteException;
	
	public void setBarVisible( boolean barVisible ) throws RemoteException;
	public void collapsePanels() throws RemoteException;
	public void setImeVisible( boolean barVisible ) throws RemoteException;
	public void setLightsOut( boolean lightsOut ) throws RemoteException;
}
