/*
 * Client-side proxy that writes the interface token, the four rectangle ints, the scale and the
 * receiver's binder, in that order. It then transacts and rethrows any remote exception; the stub
 * must read the fields in the same order.
 */
package iandroid.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class ISnapshotProviderProxy implements ISnapshotProvider {

	private IBinder remote;

	ISnapshotProviderProxy( IBinder remote ) {
		this.remote = remote;
	}

	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void takeSnapshot( int left, int top, int width, int height, float scale, IBinderReceiver receiver ) throws RemoteException {

		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		
		try {
			_data.writeInterfaceToken( ISnapshotProvider.DESCRIPTOR );
			_data.writeInt( left );
			_data.writeInt( top );
			_data.writeInt( width );
			_data.writeInt( height );
			_data.writeFloat( scale );
			// A null receiver is sent as a null binder, which the stub turns back into null.
			_data.writeStrongBinder( receiver != null ? receiver.asBinder() : null );
			
			remote.transact( ISnapshotProviderStub.TRANSACTION_takeSnapshot, _data, _reply, 0 );
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}

	}
}
