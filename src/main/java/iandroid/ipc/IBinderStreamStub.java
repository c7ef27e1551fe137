/*
 * Server-side base for a byte stream over binder. For a read call, onTransact reads a buffer
 * length, an offset and a count from the parcel, allocates a fresh buffer of that length and calls
 * read on the subclass. It then replies with the count, followed by the filled buffer.
 */
package iandroid.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IBinderStreamStub extends Binder implements
		IBinderStream {

	static final int TRANSACTION_read = 1;
	
	public IBinderStreamStub () {
		// Registering the local interface lets queryLocalInterface on this binder return the
		// object itself within the same process.
		this.attachInterface( this, IBinderStream.DESCRIPTOR );
	}
	
	@Override
	public IBinder asBinder() {
		return this;
	}
	
	@Override
	public boolean onTransact( int code, Parcel data, Parcel reply, int flags )
			throws RemoteException {
		
		switch (code) {
		
		case INTERFACE_TRANSACTION:
			reply.writeString( IBinderStream.DESCRIPTOR );
			return true;
		
		case TRANSACTION_read: {
			data.enforceInterface( IBinderStream.DESCRIPTOR );
			
			final byte[] buffer;
            int length = data.readInt();
            // A negative length means no buffer was sent, so read receives null.
            if (length<0) {
                buffer = null;
            } else {
                buffer = new byte[length];
            }
            
            final int offset = data.readInt();
            final int count = data.readInt();
            
            int result = read( buffer, offset, count );
            
            reply.writeNoException();
			reply.writeInt( result );
			
			reply.writeByteArray( buffer );
			
			return true;			
		}
		}
		
		return super.onTransact( code, data, reply, flags );
	}
	

}
