/*
 * Renders a scaled snapshot of the wallpaper plus the launcher content into an RGB_565 bitmap and
 * sends it to a remote receiver as a BitmapStream. It first restores a suspended layout, cancels
 * scrolling and ends any running animation, so the capture shows a settled screen. Any failure,
 * such as a missing wallpaper or a zero size, sends null to the receiver instead.
 */
package com.elbelix.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.RemoteException;

import iandroid.ipc.BitmapStream;
import iandroid.ipc.IBinderReceiver;

class ThumbnailCaptureTask implements Runnable {
  ThumbnailCaptureTask(ThumbnailRequestHandler handler, int width, float scale, int height, int offsetX, int offsetY, IBinderReceiver receiver) {
    this.handler = handler;
    this.width = width;
    this.scale = scale;
    this.height = height;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    this.receiver = receiver;
  }

  @Override
  public void run() {
    try {
      if (handler.activity.controller.isSuspended()) {
        handler.activity.controller.restoreLayout(true);
      }
      handler.activity.pageScrollView.cancelScroll();
      if (handler.activity.state == 2) {
        handler.activity.launchAnimator.end(true);
      } else if (handler.activity.state == 3 || handler.activity.state == 4) {
        handler.activity.folderAnimator.endAnimation(true);
      }
      Bitmap source = handler.activity.controller.getWallpaperBitmap();
      if (source == null) {
        // Throwing here routes control to the outer catch, which sends null.
        throw new Exception();
      }
      int statusHeight = handler.activity.getStatusBarHeight();
      // -1 means the full size of the content view
      int fullWidth = width == -1 ? handler.activity.contentView.getWidth() : width;
      int fullHeight = (height == -1 ? handler.activity.contentView.getHeight() + statusHeight : height);
      // Example: fullWidth 720, fullHeight 1280 and scale 0.5 give a 360 by 640 bitmap. A scale
      // that truncates either side to 0 fails.
      int width = (int) (fullWidth * scale);
      int height = (int) (fullHeight * scale);
      if (width == 0 || height == 0) {
        throw new Exception();
      }
      Bitmap snapshot = BitmapUtils.createBitmap(width, height, Bitmap.Config.RGB_565);
      Canvas canvas = new Canvas(snapshot);
      // The offset is applied before scaling, so it is measured in output pixels. The status bar
      // height is added after scaling and after the wallpaper is drawn, so only the content is
      // shifted below it.
      canvas.translate(-offsetX, -offsetY);
      canvas.scale(scale, scale, 0, 0);
      canvas.drawBitmap(source, 0, 0, null);
      canvas.translate(0, statusHeight);
      handler.activity.contentView.draw(canvas);
      try {
        receiver.receiveBinder(new BitmapStream(snapshot));
        snapshot.recycle();
      } catch (RemoteException e2) {
        e2.printStackTrace();
      }
    } catch (Exception e) {
      try {
        receiver.receiveBinder(null);
      } catch (RemoteException e2) {
        e2.printStackTrace();
      }
    }
  }

  final ThumbnailRequestHandler handler;
  private final int width;
  private final float scale;
  private final int height;
  private final int offsetX;
  private final int offsetY;
  private final IBinderReceiver receiver;
}
