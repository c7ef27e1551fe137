/*
 * Forwards content change notifications to the launcher activity's onDataChanged, holding the
 * activity only weakly so the registered observer does not keep it alive; once it is collected,
 * changes are ignored.
 */
package com.elbelix.launcher;

import android.database.ContentObserver;
import android.os.Handler;

import java.lang.ref.WeakReference;

class ContentChangeObserver extends ContentObserver {

    private WeakReference activityRef;

    public ContentChangeObserver(LauncherActivity activity, Handler handler) {
        super(handler);
        this.activityRef = new WeakReference(activity);
    }

    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        LauncherActivity activity = (LauncherActivity) this.activityRef.get();
        if (activity != null)
            activity.onDataChanged();
    }
}
