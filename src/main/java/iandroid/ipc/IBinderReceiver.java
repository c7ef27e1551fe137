/*
 * Binder interface for a callback that a remote caller hands a single binder object.
 */
package iandroid.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBinderReceiver extends IInterface {

	String DESCRIPTOR = "iandroid.os.IBinderReceiver";

	void receiveBinder( IBinder binder ) throws RemoteException;
	
}
