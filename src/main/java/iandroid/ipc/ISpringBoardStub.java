package iandroid.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ISpringBoardStub extends Binder implements ISpringBoard {

	static final int TRANSACTION_onItemDrop = 1;

	public ISpringBoardStub () {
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
		
		case TRANSACTION_onItemDrop: {
			data.enforceInterface( ISpringBoard.DESCRIPTOR );
			final String itemName = data.readString();
			final String targetName = data.readString();
			final IBinderReceiver callback = IBinderReceiverStub.asInterface( data.readStrongBinder() );
			
			onItemDrop( itemName, targetName, callback );
			
			reply.writeNoException();
			return true;
		}
		
		}
		
		return super.onTransact( code, data, reply, flags );
		
	}

}
