/*
 * Server side of a Binder interface with one call, code 1, which reports whether the launcher is
 * ready. Any other code goes to Binder's default handling.
 */
package com.elbelix.launcher;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class LauncherServiceStub extends Binder implements ThemeCallback {

    public LauncherServiceStub() {
        // Registers this object under the descriptor so local callers can get it back directly
        // from queryLocalInterface.
        attachInterface(this, "com.launcher.il.ILauncherService");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled;
        switch (code) {
            case IBinder.INTERFACE_TRANSACTION:
                // Answers the standard descriptor query with the same interface name.
                reply.writeString("com.launcher.il.ILauncherService");
                handled = true;
                break;
            case 1:
                // Rejects callers whose parcel does not start with the matching interface token.
                data.enforceInterface("com.launcher.il.ILauncherService");
                boolean ready = isReady();
                // The no-exception header must come before the result so the client's reply
                // parsing lines up. The result is written as 1 for ready and 0 otherwise.
                reply.writeNoException();
                reply.writeInt(ready ? 1 : 0);
                handled = true;
                break;
            default:
                handled = super.onTransact(code, data, reply, flags);
                break;
        }
        return handled;
    }
}
