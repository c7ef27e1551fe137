/*
 * Deferred drop inside an open folder: when run, it hands the stored point and listener unchanged
 * to the drag controller. Unlike DropAnimationRunnable, it reads nothing from the controller at
 * run time, so the point must be final when the runnable is built.
 */
package com.elbelix.launcher;

import android.graphics.Point;

import net.norteza.ilauncher.drag.IconDragger;
import net.norteza.ilauncher.drag.DropListener;

class FolderDropAnimationRunnable implements Runnable {

    final WallpaperController controller;
    private final IconDragger dragController;
    private final Point point;
    private final DropListener listener;

    FolderDropAnimationRunnable(WallpaperController controller, IconDragger dragController, Point point, DropListener listener) {
        this.controller = controller;
        this.dragController = dragController;
        this.point = point;
        this.listener = listener;
    }

    @Override
    public void run() {
        // the folder offsets and the top offset are already in the point
        dragController.drop(point.x, point.y, listener);
    }
}
