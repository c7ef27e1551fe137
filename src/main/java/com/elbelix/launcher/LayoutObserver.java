/*
 * Recomputes the grid column count when watched content changes, and applies it to the weakly held
 * launcher activity only when it differs from the stored count.
 */
package com.elbelix.launcher;

import android.database.ContentObserver;
import android.os.Handler;

import java.lang.ref.WeakReference;

class LayoutObserver extends ContentObserver {

    private WeakReference activityRef;

    public LayoutObserver(LauncherActivity activity, Handler handler) {
        super(handler);
        this.activityRef = new WeakReference(activity);
    }

    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        LauncherActivity activity = (LauncherActivity) this.activityRef.get();
        if (activity != null) {
            int columns = activity.computeColumns();
            // A negative count is skipped; e.g. stored 4 and computed 5 stores 5 before
            // applyLayoutChange, while 4 again does nothing.
            if ((columns >= 0) && (columns != activity.cellMetrics.columns)) {
                activity.cellMetrics.columns = columns;
                LauncherActivity.applyLayoutChange(activity, 1, columns);
            }
        }
    }
}
