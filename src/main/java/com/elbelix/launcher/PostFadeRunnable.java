/*
 * Last step of loading: shows the dock when the flag is true, and the workspace otherwise.
 */
package com.elbelix.launcher;

class PostFadeRunnable implements Runnable {
    final AppLoader loader;
    /**
     * Holds the value isDockHidden returned in animateOut.
     */
    private final boolean showDock;
    private final LauncherActivity activity;

    PostFadeRunnable(AppLoader appLoader, boolean showDock, LauncherActivity activityParam) {
        this.loader = appLoader;
        this.showDock = showDock;
        this.activity = activityParam;
    }

    @Override
    public void run() {
        if (this.showDock) {
            this.activity.showDock(true);
        } else {
            this.activity.showWorkspace();
        }
    }
}
