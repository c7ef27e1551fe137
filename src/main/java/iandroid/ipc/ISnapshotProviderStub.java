/*
 * Server-side base for ISnapshotProvider. asInterface returns the local object when the binder
 * carries one and otherwise creates a proxy. onTransact decodes a takeSnapshot call and passes it
 * to the subclass.
 */
package iandroid.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ISnapshotProviderStub extends Binder implements ISnapshotProvider {

	static final int TRANSACTION_takeSnapshot = 1;
	
	public ISnapshotProviderStub() {
		// Attaching the interface is what lets asInterface find this object locally and skip the
		// proxy within the same process.
		this.attachInterface( this, ISnapshotProvider.DESCRIPTOR );
	}
	
	/**
	 * Cast an IBinder object into an iandroid.os.ISnapshotProvider
	 * interface, generating a proxy if needed.
	 */
	public static ISnapshotProvider asInterface( IBinder obj ) {
		if (obj == null)
			return null;
		
		IInterface iface = obj.queryLocalInterface( ISnapshotProvider.DESCRIPTOR );
		if (iface != null && iface instanceof ISnapshotProvider) {
			return (ISnapshotProvider) iface;
		} else {
			return new ISnapshotProviderProxy( obj );
		}
	}
	
	@Override
	public IBinder asBinder() {
		return this;
	}
	
	@Override
	public boolean onTransact( int code, Parcel data, Parcel reply, int flags )
			throws RemoteException {
		
		switch (code) {
		case INTERFACE_TRANSACTION: {
			reply.writeString( ISnapshotProvider.DESCRIPTOR );
			return true;
		}
		
		case TRANSACTION_takeSnapshot: {
			data.enforceInterface( ISnapshotProvider.DESCRIPTOR );
			
			// Fields must be read in the exact order the proxy writes them: left, top, width,
			// height, scale, receiver.
			int left = data.readInt();
			int top = data.readInt();
			int width = data.readInt();
			int height = data.readInt();
			float scale = data.readFloat();
			// The receiver binder is wrapped back into an IBinderReceiver, or stays null if none
			// was sent.
			IBinderReceiver receiver = IBinderReceiverStub.asInterface( data.readStrongBinder() );
			
			takeSnapshot( left, top, width, height, scale, receiver );
			
			// Success is written only after takeSnapshot returns normally.
			reply.writeNoException();
			return true;
		}
		
		}
		
		return super.onTransact( code, data, reply, flags );
	}
	
}
