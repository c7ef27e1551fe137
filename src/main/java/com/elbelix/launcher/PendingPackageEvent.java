package com.elbelix.launcher;

class PendingPackageEvent {

    final PackageChangeReceiver receiver;

    public String action;
    public String packageName;

    PendingPackageEvent(PackageChangeReceiver receiver) {
        this.receiver = receiver;
    }
}
