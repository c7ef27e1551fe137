/*
 * Binder interface that asks for a snapshot of a rectangle at a given scale and passes along a
 * receiver binder.
 */
package iandroid.ipc;

import android.os.IInterface;
import android.os.RemoteException;

public interface ISnapshotProvider extends IInterface {

	String DESCRIPTOR = "iandroid.os.ISnapshotProvider";

	void takeSnapshot( int x, int y, int width, int height, float scale, IBinderReceiver receiver ) throws RemoteException;
	
}
