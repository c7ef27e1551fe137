/*
 * Deferred drop on the home pages: when run, it hands the stored point and listener to the drag
 * controller. Before that it shifts y by the controller's vertical offset.
 */
package com.elbelix.launcher;

import android.graphics.Point;

import net.norteza.ilauncher.drag.IconDragger;
import net.norteza.ilauncher.drag.DropListener;

class DropAnimationRunnable implements Runnable {

    final WallpaperController controller;
    private final IconDragger dragController;
    private final Point point;
    private final DropListener listener;

    DropAnimationRunnable(WallpaperController controller, IconDragger dragController, Point point, DropListener listener) {
        this.controller = controller;
        this.dragController = dragController;
        this.point = point;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The offset is read when the runnable runs, not when it is built.
        dragController.drop(point.x, point.y + controller.getOffsetY(), listener);
    }
}
