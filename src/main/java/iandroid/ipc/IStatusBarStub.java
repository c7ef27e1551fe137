/*
 * Server-side base for IStatusBar. asInterface picks the local object or an IStatusBarProxy.
 * onTransact dispatches on the transaction code, checks the interface token, reads the arguments
 * in the proxy's order and calls the abstract method. It then writes a no-exception header,
 * followed by any return value.
 */
package iandroid.ipc;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public abstract class IStatusBarStub extends Binder implements IStatusBar {

	/**
	 * Codes 1 to 14 are shared with IStatusBarProxy; changing one side alone sends calls to the
	 * wrong handler.
	 */
	static final int TRANSACTION_showNotification = 1;
	static final int TRANSACTION_attach = 2;
	static final int TRANSACTION_detach = 3;
	static final int TRANSACTION_release = 4;
	static final int TRANSACTION_acquire = 5;
	static final int TRANSACTION_setStyle = 6;
	static final int TRANSACTION_setMetadata = 7;
	static final int TRANSACTION_getNotificationMap = 8;
	static final int TRANSACTION_clearNotificationsFor = 9;
	static final int TRANSACTION_setBarVisible = 10;
	static final int TRANSACTION_collapsePanels = 11;
	static final int TRANSACTION_setImeVisible = 12;
	static final int TRANSACTION_setLightsOut = 13;
	static final int TRANSACTION_removeNotification = 14;

	/**
	 * Returns null for a null binder and the object itself if the binder has a local IStatusBar
	 * registered under the descriptor; otherwise it returns a new proxy on each call.
	 */
	public static IStatusBar asInterface( IBinder obj ) {
		if (obj == null) return null;
		IInterface iface = obj.queryLocalInterface( IStatusBar.DESCRIPTOR );
		if (iface != null && iface instanceof IStatusBar) {
			return (IStatusBar) iface;
		} else {
			return new IStatusBarProxy(obj);
		}
	}
	
    @SuppressWarnings("unchecked")
	@Override
    public boolean onTransact( int code, Parcel data, Parcel reply, int flags )
            throws RemoteException {
        switch (code) {
        
        case TRANSACTION_showNotification: {
        	// enforceInterface throws SecurityException when the token differs, so a mismatched
        	// caller never reaches the method.
        	data.enforceInterface( IStatusBar.DESCRIPTOR );
        	
        	final String packageName = data.readString();
        	final Notification notification;
        	// Reads the flag the proxy wrote; only a nonzero flag means notification fields
        	// follow.
        	if (0 != data.readInt()) notification = Notification.CREATOR.createFromParcel( data );
        	else notification = null;
        	
        	showNotification( packageName, notification );
        	
        	reply.writeNoException();
        	return true;
        }
        
        case TRANSACTION_attach: {
        	data.enforceInterface( IStatusBar.DESCRIPTOR );
        	
        	final String pkg = data.readString();
        	final String tag = data.readString();
        	
        	// Any exception thrown here leaves onTransact before writeNoException, so the reply
        	// gets no success header.
        	int id = attach( pkg, tag );
        	
        	reply.writeNoException();
        	// The id follows the header, matching the proxy's readInt after readException.
        	reply.writeInt( id );
        	return true;
        }
        
        case TRANSACTION_detach: {
        	data.enforceInterface( IStatusBar.DESCRIPTOR );
        	final int clientId = data.readInt();
        	
        	detach( clientId );
        	
        	reply.writeNoException();
        	return true;
        }
        
        case TRANSACTION_release: {
        	data.enforceInterface( IStatusBar.DESCRIPTOR );
        	final int token = data.readInt();
        	
        	release( token );
        	
        	reply.writeNoException();
        	return true;
        }
        
        case TRANSACTION_acquire: {
        	data.enforceInterface( IStatusBar.DESCRIPTOR );
        	
        	final String pkg = data.readString();
        	final String tag = data.readString();
        	// Any nonzero int reads as true.
        	final boolean fullscreen = (0 != data.readInt());
        	
        	int token = acquire( pkg, tag, fullscreen );
        	
        	reply.writeNoException();
        	reply.writeInt( token );
        	
        	return true;
        }
        
        case TRANSACTION_setStyle: {
        	data.enforceInterface( IStatusBar.DESCRIPTOR );
        	
        	final String pkg = data.readString();
        	final String tag = data.readString();
        	final long backgroundColor = data.readLong();
        	final int colorMode = data.readInt();
        	// Wraps the received binder as a provider, local or proxied; a null binder gives null.
        	final ISnapshotProvider snapshotProvider = ISnapshotProviderStub.asInterface( data.readStrongBinder() );
        	
        	setStyle( pkg, tag, backgroundColor, colorMode, snapshotProvider );
        	
        	reply.writeNoException();
        	return true;
        }
        
        case TRANSACTION_setMetadata: {
        	data.enforceInterface( IStatusBar.DESCRIPTOR );
        	
        	final String pkg = data.readString();
        	final String tag = data.readString();
        	// readHashMap with this class's loader mirrors the proxy's writeMap; a null map
        	// arrives as null.
        	Map map = data.readHashMap( getClass().getClassLoader() );
        	
        	setMetadata( pkg, tag, map );
        	
        	reply.writeNoException();
        	return true;
        }
        
        case TRANSACTION_getNotificationMap: {
        	data.enforceInterface( IStatusBar.DESCRIPTOR );
        	
        	final Map map = getNotificationMap();
        	
        	reply.writeNoException();
        	// The map is written after the header, where the proxy reads it with readHashMap.
        	reply.writeMap( map );
        	
        	return true;
        }
        
        case TRANSACTION_clearNotificationsFor: {
        	data.enforceInterface( IStatusBar.DESCRIPTOR );
        	
        	final String packageName = data.readString();
        	clearNotificationsFor( packageName );
        	
        	reply.writeNoException();
        	return true;
        }
        
        case TRANSACTION_setBarVisible: {
        	data.enforceInterface( IStatusBar.DESCRIPTOR );
        	
        	// Same boolean encoding as the proxy: a nonzero value means visible.
        	final boolean value = (0 != data.readInt());
        	setBarVisible( value );
        	
        	reply.writeNoException();
        	return true;
        }
        
        case TRANSACTION_collapsePanels: {
        	data.enforceInterface( IStatusBar.DESCRIPTOR );
        	
        	// There are no arguments to read; only the token was checked.
        	collapsePanels();
        	
        	reply.writeNoException();
        	return true;
        }
        
        case TRANSACTION_setImeVisible: {
        	data.enforceInterface( IStatusBar.DESCRIPTOR );
        	
        	final boolean value = (0 != data.readInt());
        	setImeVisible( value );
        	
        	reply.writeNoException();
        	return true;
        }
        
        case TRANSACTION_setLightsOut: {
        	data.enforceInterface( IStatusBar.DESCRIPTOR );
        	
        	final boolean value = (0 != data.readInt());
        	setLightsOut( value );
        	
        	reply.writeNoException();
        	return true;
        }
        
        case TRANSACTION_removeNotification: {
        	// Decodes the same single string as clearNotificationsFor but reaches a different
        	// method through its code.
        	data.enforceInterface( IStatusBar.DESCRIPTOR );
        	
        	final String pkg = data.readString();
        	removeNotification( pkg );
        	
        	reply.writeNoException();
        	return true;
        }
        	
        // Answers descriptor queries, such as getInterfaceDescriptor, without a token check.
        case INTERFACE_TRANSACTION: {
            reply.writeString(IStatusBar.DESCRIPTOR);
            return true;
        }
        default:
            // Any other code goes to Binder's default handling.
            return super.onTransact( code, data, reply, flags );
        }
    }	
}
