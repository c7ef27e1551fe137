package net.norteza.ilauncher.drag;

class DropRunnable implements Runnable {
	final WorkspaceDragController controller;
	
	DropRunnable(WorkspaceDragController v) {
		controller = v;
	}
	
	@Override
	public void run() {
		controller.workspace.closeFolder(false, null);
	}
	
}
