/*
 * Binder interface that requests an icon for a pair of package and class names.
 */
package iandroid.ipc;

import android.os.IInterface;

public interface ISpringBoard extends IInterface {

	String DESCRIPTOR = "iandroid.os.ISpringBoard";

	public void requestIcon( String packageName, String className, IBinderReceiver receiver );
	
}
