package net.norteza.ilauncher.drag;

class HideRunnable implements Runnable {
	final DragController2 controller;

	HideRunnable(DragController2 dragcontroller2) {
		controller = dragcontroller2;
	}

	public void run() {
		if (controller.state == 0) {
			controller.movingIcon.clearAnimation();
			controller.movingIcon.setApplicationIcon(null);
			controller.movingIcon.setVisibility(8);
		}
	}
}
