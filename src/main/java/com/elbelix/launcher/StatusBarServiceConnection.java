package com.elbelix.launcher;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import iandroid.ipc.IStatusBarStub;

class StatusBarServiceConnection implements ServiceConnection {

    final WallpaperController controller;

    StatusBarServiceConnection(WallpaperController controller) {
        this.controller = controller;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        controller.statusBarService = IStatusBarStub.asInterface(binder);
        controller.registerStatusBarClient();
        if (controller.screenHost.isActive()) controller.registerStatusBarId();
        try {
            controller.statusBarService.setStyle(controller.appContext.getPackageName(), controller.screenHost.getActivity().getClass().getName(), 0L, controller.colorMode, controller.screenHost.getSnapshotProvider());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        controller.statusBarService = null;
    }
}
