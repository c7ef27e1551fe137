/*
 * Binder interface that fills a region of a buffer with bytes and returns how many it read.
 */
package iandroid.ipc;

import android.os.IInterface;

public interface IBinderStream extends IInterface {

	String DESCRIPTOR = "iandroid.os.IBinderStream";

	int read( byte[] buffer, int offset, int count );
	
}
