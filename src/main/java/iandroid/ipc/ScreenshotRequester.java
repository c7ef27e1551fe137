/*
 * Answers remote snapshot requests by posting a ScreenshotTask at the front of the controller's
 * main-looper handler, so capture happens on the UI thread.
 */
package iandroid.ipc;

class ScreenshotRequester extends ISnapshotProviderStub {
	
	final StatusBarController statusBar;
	
	ScreenshotRequester(final StatusBarController statusBar) {
		this.statusBar = statusBar;
	}
	
    @Override public void takeSnapshot(int left, int top, int width, int height, float scale, IBinderReceiver receiver) {
    	statusBar.handler.postAtFrontOfQueue(new ScreenshotTask(this, receiver, width, scale, height, left, top));
    }
    
}
