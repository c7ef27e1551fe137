/*
 * Closes the folder when a touch both starts and ends outside the folder rectangle held in the
 * metrics. It always returns false, so the view's own touch handling still runs.
 */
package com.elbelix.launcher;

import android.view.MotionEvent;
import android.view.View;

class SwipeTouchListener implements View.OnTouchListener {
  SwipeTouchListener(LauncherActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    float x = event.getX();
    // Y is shifted by the controller offset before being compared with the folder bounds.
    float y = event.getY() - activity.controller.getOffsetY();
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        pressed = isOutsideBounds(x, y);
        return false;
      case MotionEvent.ACTION_UP:
        if (pressed && isOutsideBounds(x, y)) {
          activity.closeFolder(false, null);
        }
        return false;
    }
    return false;
  }

  private boolean isOutsideBounds(float x, float y) {
    // The right and bottom edges count as outside: with folderLeft 100 and width 400, x 500 is
    // outside.
    return y < activity.metrics.folderTop || y >= activity.metrics.folderTop + activity.metrics.folderHeight
        || x < activity.metrics.folderLeft || x >= activity.metrics.folderLeft + activity.metrics.folderWidth;
  }

  final LauncherActivity activity;
  private boolean pressed;
}
