package com.elbelix.launcher;

final class PendingExternalEvent {

    final ExternalAppsReceiver receiver;

    public String action;
    public String[] packages;

    PendingExternalEvent(ExternalAppsReceiver receiver) {
        this.receiver = receiver;
    }
}
