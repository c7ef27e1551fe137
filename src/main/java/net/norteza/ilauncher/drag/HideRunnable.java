package net.norteza.ilauncher.drag;

class HideRunnable implements Runnable {
	final IconDragger controller;

	HideRunnable(IconDragger dragger) {
		controller = dragger;
	}

	public void run() {
		if (controller.state == 0) {
			controller.movingIcon.clearAnimation();
			controller.movingIcon.setApplicationIcon(null);
			controller.movingIcon.setVisibility(8);
		}
	}
}
