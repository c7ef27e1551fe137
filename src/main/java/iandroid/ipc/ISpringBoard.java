package iandroid.ipc;

import android.os.IInterface;

public interface ISpringBoard extends IInterface {

	String DESCRIPTOR = "iandroid.os.ISpringBoard";

	public void onItemDrop( String itemName, String targetName, IBinderReceiver receiver );
	
}
