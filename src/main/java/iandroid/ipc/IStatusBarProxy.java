/*
 * Client-side proxy that turns each IStatusBar call into one binder transaction. Every method
 * follows the same steps: obtain two pooled parcels, write the interface token and the arguments,
 * and transact with the matching stub code. It then calls readException to rethrow any error the
 * service reported, reads a return value if there is one, and recycles both parcels in a finally
 * block. Argument order must match what IStatusBarStub reads for the same code.
 */
package iandroid.ipc;

import android.app.Notification;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

class IStatusBarProxy implements IStatusBar {

	
	/**
	 * Binder of the remote service; every transaction goes through it.
	 */
	private IBinder remote;

	IStatusBarProxy( IBinder remote ) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void showNotification( String packageName, Notification n ) throws RemoteException {
		final Parcel data = Parcel.obtain();
		final Parcel reply = Parcel.obtain();
		
		try {
			data.writeInterfaceToken( IStatusBar.DESCRIPTOR );
			data.writeString( packageName );
			
			// A presence flag precedes the notification: 1 followed by its parcel fields, or 0
			// alone for null. The stub checks this flag before reading.
			if (n != null) {
				data.writeInt( 1 );
				n.writeToParcel( data, 0 );
			} else {
				data.writeInt( 0 );
			}
			
			// Flags of 0 make this a blocking two-way call, so the reply is filled in by the time
			// transact returns.
			remote.transact( IStatusBarStub.TRANSACTION_showNotification, data, reply, 0 );
			// Must come before any result is read; it throws if the stub wrote an exception
			// instead of writeNoException.
			reply.readException();
			
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public int attach( String packageName, String tag ) throws RemoteException {
		final Parcel data = Parcel.obtain();
		final Parcel reply = Parcel.obtain();
		
		try {
			data.writeInterfaceToken( IStatusBar.DESCRIPTOR );
			data.writeString( packageName );
			data.writeString( tag );
			
			remote.transact( IStatusBarStub.TRANSACTION_attach, data, reply, 0 );
			reply.readException();
			
			// The client id, which the stub writes after the no-exception header.
			return reply.readInt();
			
		} finally {
			// This cleanup still runs after the return above, so the int has already been read
			// when the reply parcel is recycled.
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void detach( int clientId ) throws RemoteException {

		final Parcel data = Parcel.obtain();
		final Parcel reply = Parcel.obtain();
		
		try {
			data.writeInterfaceToken( IStatusBar.DESCRIPTOR );
			data.writeInt( clientId );
			
			remote.transact( IStatusBarStub.TRANSACTION_detach, data, reply, 0 );
			reply.readException();
			
		} finally {
			reply.recycle();
			data.recycle();
		}
		
	}

	@Override
	public void release( int token ) throws RemoteException {
		
		final Parcel data = Parcel.obtain();
		final Parcel reply = Parcel.obtain();
		
		try {
			data.writeInterfaceToken( IStatusBar.DESCRIPTOR );
			data.writeInt( token );
			
			remote.transact( IStatusBarStub.TRANSACTION_release, data, reply, 0 );
			reply.readException();
			
		} finally {
			reply.recycle();
			data.recycle();
		}
		
	}

	@Override
	public int acquire( String packageName, String tag, boolean fullscreen ) throws RemoteException {

		final Parcel data = Parcel.obtain();
		final Parcel reply = Parcel.obtain();
		
		try {
			data.writeInterfaceToken( IStatusBar.DESCRIPTOR );
			data.writeString( packageName );
			data.writeString( tag );
			// Booleans travel as ints, 1 for true and 0 for false; the stub treats any nonzero
			// value as true.
			data.writeInt( fullscreen ? 1 : 0 );
			
			remote.transact( IStatusBarStub.TRANSACTION_acquire, data, reply, 0 );
			reply.readException();
			
			// The token produced by the service's acquire, read after the exception check.
			return reply.readInt();
			
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void setStyle( String packageName, String tag, long backgroundColor, int colorMode, ISnapshotProvider snapshotProvider ) throws RemoteException {

		final Parcel data = Parcel.obtain();
		final Parcel reply = Parcel.obtain();
		
		try {
			data.writeInterfaceToken( IStatusBar.DESCRIPTOR );
			data.writeString( packageName );
			data.writeString( tag );
			// The color is sent as an eight-byte long, so the stub must read it back with
			// readLong.
			data.writeLong( backgroundColor );
			data.writeInt( colorMode );
			// The provider is sent as its binder; null stays null and becomes a null provider
			// after asInterface in the stub.
			data.writeStrongBinder( snapshotProvider != null ? snapshotProvider.asBinder() : null );
			
			remote.transact( IStatusBarStub.TRANSACTION_setStyle, data, reply, 0 );
			reply.readException();
			
		} finally {
			reply.recycle();
			data.recycle();
		}
				
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setMetadata( String packageName, String tag, Map map ) throws RemoteException {


		final Parcel data = Parcel.obtain();
		final Parcel reply = Parcel.obtain();
		
		try {
			data.writeInterfaceToken( IStatusBar.DESCRIPTOR );
			data.writeString( packageName );
			data.writeString( tag );
			// writeMap flattens keys and values with Parcel's generic value writer; a null map is
			// written as a null marker.
			data.writeMap( map );
			
			remote.transact( IStatusBarStub.TRANSACTION_setMetadata, data, reply, 0 );
			reply.readException();
			
		} finally {
			reply.recycle();
			data.recycle();
		}

	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Map getNotificationMap() throws RemoteException {

		final Parcel data = Parcel.obtain();
		final Parcel reply = Parcel.obtain();
		
		try {
			data.writeInterfaceToken( IStatusBar.DESCRIPTOR );
			
			// No arguments follow the token; the map comes back in the reply.
			remote.transact( IStatusBarStub.TRANSACTION_getNotificationMap, data, reply, 0 );
			reply.readException();
			
			// Values are unmarshalled with this class's loader, so any custom Parcelable values
			// must be loadable by it.
			return reply.readHashMap( this.getClass().getClassLoader() );
			
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void clearNotificationsFor( String packageName ) throws RemoteException {

		final Parcel data = Parcel.obtain();
		final Parcel reply = Parcel.obtain();
		
		try {
			data.writeInterfaceToken( IStatusBar.DESCRIPTOR );
			data.writeString( packageName );
			
			remote.transact( IStatusBarStub.TRANSACTION_clearNotificationsFor, data, reply, 0 );
			reply.readException();
			
		} finally {
			reply.recycle();
			data.recycle();
		}
		
	}
 
	@Override
	public void setBarVisible( boolean visible ) throws RemoteException {

		final Parcel data = Parcel.obtain();
		final Parcel reply = Parcel.obtain();
		
		try {
			data.writeInterfaceToken( IStatusBar.DESCRIPTOR );
			
			// Encoded as 1 or 0; the stub reads it back with a nonzero test.
			data.writeInt( visible ? 1 : 0 );
			
			remote.transact( IStatusBarStub.TRANSACTION_setBarVisible, data, reply, 0 );
			reply.readException();
			
		} finally {
			reply.recycle();
			data.recycle();
		}
		
	}
	
	@Override
	public void collapsePanels() throws RemoteException {

		final Parcel data = Parcel.obtain();
		final Parcel reply = Parcel.obtain();
		
		try {
			// Only the token is sent; this call carries no arguments.
			data.writeInterfaceToken( IStatusBar.DESCRIPTOR );
			
			remote.transact( IStatusBarStub.TRANSACTION_collapsePanels, data, reply, 0 );
			reply.readException();
			
		} finally {
			reply.recycle();
			data.recycle();
		}
		
	}
	
	@Override
	public void setImeVisible( boolean visible ) throws RemoteException {

		final Parcel data = Parcel.obtain();
		final Parcel reply = Parcel.obtain();
		
		try {
			data.writeInterfaceToken( IStatusBar.DESCRIPTOR );
			data.writeInt( visible ? 1 : 0 );
			
			remote.transact( IStatusBarStub.TRANSACTION_setImeVisible, data, reply, 0 );
			reply.readException();
			
		} finally {
			reply.recycle();
			data.recycle();
		}
		
	}
	
	@Override
	public void setLightsOut( boolean lightsOut ) throws RemoteException {

		final Parcel data = Parcel.obtain();
		final Parcel reply = Parcel.obtain();
		
		try {
			data.writeInterfaceToken( IStatusBar.DESCRIPTOR );
			data.writeInt( lightsOut ? 1 : 0 );
			
			remote.transact( IStatusBarStub.TRANSACTION_setLightsOut, data, reply, 0 );
			reply.readException();
			
		} finally {
			reply.recycle();
			data.recycle();
		}
		
	}

	@Override
	public void removeNotification( String packageName ) throws RemoteException {

		final Parcel data = Parcel.obtain();
		final Parcel reply = Parcel.obtain();
		
		try {
			data.writeInterfaceToken( IStatusBar.DESCRIPTOR );
			// Both this method and clearNotificationsFor send only the package name; the code, 14
			// here, is what tells them apart.
			data.writeString( packageName );
			
			remote.transact( IStatusBarStub.TRANSACTION_removeNotification, data, reply, 0 );
			reply.readException();
			
		} finally {
			reply.recycle();
			data.recycle();
		}
		
	}
	
}
