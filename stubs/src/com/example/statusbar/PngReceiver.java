/*
 * Stand-in for the receiving end in the programs that ask the launcher for a picture (the status-bar app's snapshot,
 * an icon client of SpringBoardService): it answers iandroid.os.IBinderReceiver and reads the iandroid.os.IBinderStream
 * it is given to the end, keeping the PNG bytes.
 */
package com.example.statusbar;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.ByteArrayOutputStream;

public class PngReceiver extends Binder {

	/** Whether an answer came. */
	public boolean received;
	/** The PNG read back; null when the answer was no stream. */
	public byte[] png;

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		if (code != 1)
			return super.onTransact(code, data, reply, flags);
		data.enforceInterface("iandroid.os.IBinderReceiver");
		png = read(data.readStrongBinder());
		received = true;
		reply.writeNoException();
		return true;
	}

	private static byte[] read(IBinder stream) throws RemoteException {
		if (stream == null)
			return null;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int count = -1; count != 0;) {
			Parcel data = Parcel.obtain(), reply = Parcel.obtain();
			data.writeInterfaceToken("iandroid.os.IBinderStream");
			data.writeInt(4096);
			data.writeInt(0);
			data.writeInt(4096);
			stream.transact(1, data, reply, 0);
			reply.readException();
			count = reply.readInt();
			bytes.write(reply.createByteArray(), 0, count);
			data.recycle();
			reply.recycle();
		}
		return bytes.toByteArray();
	}
}
