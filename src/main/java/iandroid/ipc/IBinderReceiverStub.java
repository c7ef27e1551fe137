/*
 * Server-side base for IBinderReceiver. asInterface returns a local implementation when the binder
 * has one registered and otherwise wraps the binder in a proxy. onTransact unmarshals a
 * receiveBinder call, invokes the subclass and writes an empty success reply.
 */
package iandroid.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IBinderReceiverStub extends Binder implements IBinderReceiver {

	static final int TRANSACTION_receiveBinder = 1;

	public static IBinderReceiver asInterface( IBinder obj ) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface( IBinderReceiver.DESCRIPTOR );
        if (iin != null && iin instanceof IBinderReceiver) {
            return (IBinderReceiver) iin;
        }
        return new IBinderReceiverProxy( obj );
    }
	
	@Override
	public IBinder asBinder() {
		return this;
	}
	
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
		switch (code) {
		
		// Answers a descriptor query so that callers can identify the interface.
		case INTERFACE_TRANSACTION: {
            reply.writeString( IBinderReceiver.DESCRIPTOR );
            return true;
        }
		
		case TRANSACTION_receiveBinder: {
			// Rejects any parcel whose leading token differs from the descriptor; the proxy writes
			// that token first.
			data.enforceInterface( IBinderReceiver.DESCRIPTOR );
			IBinder binder;
			
			binder = data.readStrongBinder();
			receiveBinder(binder);
			
			// Write the reply
			reply.writeNoException();
			return true;
		}
		
		}
		
		// Any code not handled above goes to Binder's default handling.
		return super.onTransact( code, data, reply, flags );
	}
	
}
