/*
 * Remote snapshot entry point that posts a ThumbnailCaptureTask to the front of the activity
 * handler's queue. The capture therefore runs on that handler's thread, ahead of work already
 * queued.
 */
package com.elbelix.launcher;

import iandroid.ipc.IBinderReceiver;
import iandroid.ipc.ISnapshotProviderStub;

class ThumbnailRequestHandler extends ISnapshotProviderStub {
  ThumbnailRequestHandler(LauncherActivity activity) {
    this.activity = activity;
  }

  @Override
  public void takeSnapshot(int offsetX, int offsetY, int width, int height, float scale, IBinderReceiver receiver) {
    activity.handler.postAtFrontOfQueue(new ThumbnailCaptureTask(this, width, scale, height, offsetX, offsetY, receiver));
  }

  final LauncherActivity activity;
}
