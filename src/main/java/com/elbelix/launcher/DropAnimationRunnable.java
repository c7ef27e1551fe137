package com.elbelix.launcher;

import android.graphics.Point;

import net.norteza.ilauncher.drag.DragController2;
import net.norteza.ilauncher.drag.DropListener;

class DropAnimationRunnable implements Runnable {

    final WallpaperController controller;
    private final DragController2 dragController;
    private final Point point;
    private final DropListener listener;

    DropAnimationRunnable(WallpaperController controller, DragController2 dragController, Point point, DropListener listener) {
        this.controller = controller;
        this.dragController = dragController;
        this.point = point;
        this.listener = listener;
    }

    @Override
    public void run() {
        dragController.drop(point.x, point.y + controller.getOffsetY(), listener);
    }
}
