/*
 * Service binder whose isReady reports whether the application currently holds a launcher,
 * checking again on each call.
 */
package com.elbelix.launcher;

class LauncherBinder extends LauncherServiceStub {

    final LauncherService service;

    LauncherBinder(LauncherService service) {
        this.service = service;
    }

    @Override
    public boolean isReady() {
        Application application = (Application) service.getApplication();
        return application.getLauncher() != null;
    }
}
