/*
 * Server-side base for ISpringBoard. onTransact decodes requestIcon as a package name, a class
 * name and a receiver binder, calls the subclass, and replies with success.
 */
package iandroid.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ISpringBoardStub extends Binder implements ISpringBoard {

	static final int TRANSACTION_requestIcon = 1;

	public ISpringBoardStub () {
		// Registers this object so that a same-process lookup by descriptor returns it directly.
		this.attachInterface( this, ISpringBoard.DESCRIPTOR );
	}
	
	@Override
	public IBinder asBinder() {
		return this;
	}
	
	@Override
	public boolean onTransact( int code, Parcel data, Parcel reply, int flags ) throws RemoteException {
		
		switch (code) {
		
		case INTERFACE_TRANSACTION: {
			reply.writeString( ISpringBoard.DESCRIPTOR );
			return true;
		}
		
		case TRANSACTION_requestIcon: {
			data.enforceInterface( ISpringBoard.DESCRIPTOR );
			final String packageName = data.readString();
			final String className = data.readString();
			// A null binder yields a null callback.
			final IBinderReceiver callback = IBinderReceiverStub.asInterface( data.readStrongBinder() );
			
			requestIcon( packageName, className, callback );
			
			reply.writeNoException();
			return true;
		}
		
		}
		
		return super.onTransact( code, data, reply, flags );
		
	}

}
