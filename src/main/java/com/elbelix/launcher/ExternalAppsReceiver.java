/*
 * Reacts to broadcasts that carry a changed-package list. While an app loader exists and
 * processPending has not run, events are queued; processPending replays them in order and nulls
 * the queue, after which broadcasts go straight to handleChanges. For the available action, a
 * package with no matching icon is handed to the task queue; every other action grays out the
 * icons of the listed packages.
 */
package com.elbelix.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;
import java.util.Vector;

class ExternalAppsReceiver extends BroadcastReceiver {

    final LauncherActivity activity;
    /**
     * A null queue means replay is done and new events are handled at once.
     */
    private Vector pendingEvents = new Vector();

    ExternalAppsReceiver(LauncherActivity activity) {
        this.activity = activity;
    }

    private boolean checkAvailable(String packageName) {
        // The array lets the filter hand its match result back to this method.
        Boolean[] found = new Boolean[]{Boolean.FALSE};
        activity.controller.applyToAllIcons(true, new AppAvailabilityFilter(this,
                packageName, found));
        return found[0].booleanValue();
    }

    private void restorePackage(String packageName) {
        activity.controller.applyToAllIcons(true, new AppRestoreFilter(this, packageName));
    }

    public void processPending() {
        Iterator iterator = this.pendingEvents.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                this.pendingEvents = null;
                return;
            }
            PendingExternalEvent event = (PendingExternalEvent) iterator.next();
            handleChanges(event.action, event.packages);
        }
    }

    private void handleChanges(String action, String[] packages) {
        int i = 0;
        // Every other action, whatever it is, takes the else branch.
        if (action.equals("android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE")) {
            activity.database.beginTransaction();
            try {
                int count = packages.length;
                while (true) {
                    if (i >= count)
                        break;
                    String packageName = packages[i];
                    if (!checkAvailable(packageName))
                        activity.taskQueue.dispatchEvent(packageName, false);
                    i++;
                }
                activity.controller.applyToAllIcons(true, new RefreshIconsFilter(this));
                activity.database.setTransactionSuccessful();
            } finally {
                // Ended in finally so the transaction is closed even if a scan throws.
                activity.database.endTransaction();
            }
            activity.finishUpdate();
            activity.refreshState();
        } else {
            activity.handler.removeCallbacks(activity.refreshRunnable);
            int count = packages.length;
            while (true) {
                if (i >= count)
                    return;
                restorePackage(packages[i]);
                i++;
            }
        }
    }

    public void onReceive(Context context, Intent intent) {
        String[] packages = intent.getStringArrayExtra("android.intent.extra.changed_package_list");
        String action = intent.getAction();
        // Queue only while a loader exists and the queue is still open.
        if ((this.activity.appLoader != null) && (this.pendingEvents != null)) {
            PendingExternalEvent pendingEvent = new PendingExternalEvent(this);
            pendingEvent.packages = packages;
            pendingEvent.action = action;
            this.pendingEvents.add(pendingEvent);
            return;
        }
        handleChanges(action, packages);
    }
}
