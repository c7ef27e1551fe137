package iandroid.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IBinderStreamStub extends Binder implements
		IBinderStream {

	static final int TRANSACTION_read = 1;
	
	public IBinderStreamStub () {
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
			
			final byte[] _arg0;
            int _arg0_length = data.readInt();
            if (_arg0_length<0) {
                _arg0 = null;
            } else {
                _arg0 = new byte[_arg0_length];
            }
            
            final int _arg1 = data.readInt();
            final int _arg2 = data.readInt();
            
            int _result = read( _arg0, _arg1, _arg2 );
            
            reply.writeNoException();
			reply.writeInt( _result );
			
			reply.writeByteArray( _arg0 );
			
			return true;			
		}
		}
		
		return super.onTransact( code, data, reply, flags );
	}
	

}
