/*
 * Stand-in for the status-bar app, the separate program the launcher attaches to (not part of the launcher).
 * It serves iandroid.os.IStatusBar over Binder as iandroid.ipc's proxy speaks it, keeps the calls it gets, and reads
 * the launcher's snapshot back through its ISnapshotProvider (PngReceiver reads the answer), as the real app does.
 * install() puts it on the Robolectric device under the action iandroid.intent.service.STATUS_BAR; launch() sends
 * the broadcast the real app sends when it starts.
 */
package com.example.statusbar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StatusBarService extends Service {

	public static final String ACTION = "iandroid.intent.service.STATUS_BAR";
	public static final String LAUNCHED = "iandroid.intent.action.STATUS_BAR_LAUNCHED";
	public static final ComponentName COMPONENT = new ComponentName("com.example.statusbar", StatusBarService.class.getName());

	/** The calls the status bar got, in order, e.g. "attach com.osilauncher.hd com.elbelix.launcher.LauncherActivity". */
	public static final List<String> calls = new ArrayList<>();
	/** The snapshot provider the client gave with its style. */
	public static IBinder snapshotProvider;

	private int lastId = 0;

	private final Binder statusBar = new Binder() {
		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString("iandroid.os.IStatusBar");
				return true;
			}
			if (code < 2 || code > 9 || code == 7 || code == 8)
				return super.onTransact(code, data, reply, flags);
			data.enforceInterface("iandroid.os.IStatusBar");
			switch (code) {
			case 2:
				calls.add("attach " + data.readString() + " " + data.readString());
				reply.writeNoException();
				reply.writeInt(++lastId);
				return true;
			case 3:
				calls.add("detach " + data.readInt());
				break;
			case 4:
				calls.add("release " + data.readInt());
				break;
			case 5:
				calls.add("acquire " + data.readString() + " " + data.readString() + " " + (data.readInt() != 0));
				reply.writeNoException();
				reply.writeInt(++lastId);
				return true;
			case 6:
				calls.add("style " + data.readString() + " " + data.readString() + " background " + data.readLong() + " text "
						+ data.readInt());
				snapshotProvider = data.readStrongBinder();
				break;
			case 9:
				calls.add("clearNotificationsFor " + data.readString());
				break;
			}
			reply.writeNoException();
			return true;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return statusBar;
	}

	/** Installs the status-bar app on the device: its service answers the status-bar action. */
	public static void install() {
		calls.clear();
		snapshotProvider = null;
		Application application = RuntimeEnvironment.getApplication();
		shadowOf(application.getPackageManager()).addServiceIfNotPresent(COMPONENT);
		shadowOf(application.getPackageManager()).addIntentFilterForService(COMPONENT, new IntentFilter(ACTION));
		IBinder binder = Robolectric.setupService(StatusBarService.class).onBind(new Intent(ACTION));
		shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(ACTION).setComponent(COMPONENT), COMPONENT, binder);
	}

	/** The status-bar app has started: it tells the clients so. */
	public static void launch() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(LAUNCHED));
	}

	/** Asks the client for a snapshot of its full size at the given scale; the PNG arrives in the receiver once the client has drawn it. */
	public static PngReceiver requestSnapshot(float scale) throws RemoteException {
		PngReceiver receiver = new PngReceiver();
		Parcel data = Parcel.obtain(), reply = Parcel.obtain();
		data.writeInterfaceToken("iandroid.os.ISnapshotProvider");
		data.writeInt(0);
		data.writeInt(0);
		data.writeInt(-1);
		data.writeInt(-1);
		data.writeFloat(scale);
		data.writeStrongBinder(receiver);
		snapshotProvider.transact(1, data, reply, 0);
		reply.readException();
		data.recycle();
		reply.recycle();
		return receiver;
	}
}
