/*
 * Draws the activity's decor view into a scaled RGB_565 bitmap on the main thread and sends it to
 * a remote receiver as a BitmapStream. When the activity is gone, or when the scaled size
 * truncates to zero, the receiver is called with null instead. A failure of the remote call is
 * printed and dropped.
 */
package iandroid.ipc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.RemoteException;
import android.view.View;

class ScreenshotTask implements Runnable {
	
	final ScreenshotRequester owner;
	private final IBinderReceiver callback;
	private final int width;
	private final float scale;
	private final int height;
	private final int left;
	private final int top;
	
    ScreenshotTask(ScreenshotRequester owner, final IBinderReceiver callback, int width, float scale, int height, int left, int top) {
    	this.owner = owner;
		this.callback = callback;
		this.width = width;
		this.scale = scale;
		this.height = height;
		this.left = left;
		this.top = top;
	}

	@Override
	public void run() {
		Activity activity = (Activity) owner.statusBar.activityRef.get();
		if (activity == null) {
			try {
				callback.receiveBinder(null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return;
		}
		View view = activity.getWindow().getDecorView();
		// -1 means the full size of the decor view
		int viewWidth = (width == -1) ? view.getWidth() : width;
		int viewHeight = (height == -1) ? view.getHeight() : height;
		// This checks the same truncated products that createBitmap receives, and createBitmap
		// rejects a zero size; width 3 at scale 0.25 gives 0.
		if ((int) (viewWidth * scale) == 0 || (int) (viewHeight * scale) == 0) {
			// not laid out yet: no snapshot to give
			try {
				callback.receiveBinder(null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return;
		}
		Bitmap screenshot = Bitmap.createBitmap( (int) (viewWidth * scale), (int) (viewHeight * scale), Bitmap.Config.RGB_565 );
		Canvas canvas = new Canvas(screenshot);
		// Because the translation comes before the scale, left and top are subtracted after
		// scaling and so are measured in output pixels: at scale 0.5 with left 100, view x 200
		// lands at 0.
		canvas.translate(-left, -top);
		canvas.scale(scale, scale, 0, 0);
		view.draw(canvas);
		try {
			callback.receiveBinder( new BitmapStream(screenshot) );
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
    
}
