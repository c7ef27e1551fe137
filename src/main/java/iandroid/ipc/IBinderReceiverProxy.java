/*
 * Client-side proxy that writes the interface token and then the binder into a pooled parcel,
 * sends it to the remote object and rethrows any exception the stub wrote into the reply.
 */
package iandroid.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class IBinderReceiverProxy implements IBinderReceiver {

	private IBinder remote;

	IBinderReceiverProxy(IBinder remote) {
		this.remote = remote;
	}

	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void receiveBinder( IBinder binder ) throws RemoteException {

		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		
		try {
			_data.writeInterfaceToken( IBinderReceiver.DESCRIPTOR );
			_data.writeStrongBinder( binder );
			
			remote.transact( IBinderReceiverStub.TRANSACTION_receiveBinder, _data, _reply, 0 );
			_reply.readException();
		} finally {
			// Both pooled parcels go back even when transact or readException throws.
			_reply.recycle();
			_data.recycle();
		}

	}
}
