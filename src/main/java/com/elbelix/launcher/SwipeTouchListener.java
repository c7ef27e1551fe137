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
    float y = event.getY() - activity.launcher.getTopOffset();
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        pressed = isOutsideBounds(x, y);
        return true;
      case MotionEvent.ACTION_UP:
        if (pressed && isOutsideBounds(x, y)) {
          activity.closeFolder(false, null);
        }
        return true;
    }
    return false;
  }

  private boolean isOutsideBounds(float x, float y) {
    return y < activity.metrics.panelTop || y >= activity.metrics.panelTop + activity.metrics.panelHeight
        || x < activity.metrics.panelLeft || x >= activity.metrics.panelLeft + activity.metrics.panelWidth;
  }

  final LauncherActivity activity;
  private boolean pressed;
}
