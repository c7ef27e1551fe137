/*
 * Runnable that closes the workspace's open folder, passing false and no callback to closeFolder.
 */
package net.norteza.ilauncher.drag;

class DropRunnable implements Runnable {
	final WorkspaceDragController controller;
	
	DropRunnable(WorkspaceDragController controller) {
		this.controller = controller;
	}
	
	@Override
	public void run() {
		controller.workspace.closeFolder(false, null);
	}
	
}
