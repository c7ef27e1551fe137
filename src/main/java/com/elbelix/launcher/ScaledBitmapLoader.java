/*
 * Runs on the service handler to answer one icon request. It loads the icon for the package and
 * class, scales it to a 20dp square, wraps it in a BitmapStream and hands it to the receiver. A
 * null package or a missing icon sends null instead.
 */
package com.elbelix.launcher;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import iandroid.ipc.BitmapStream;
import iandroid.ipc.IBinderReceiver;

class ScaledBitmapLoader implements Runnable {
    private final IBinderReceiver callback;
    private final String pkg;
    private final String cls;
	final BitmapRequester owner;

    ScaledBitmapLoader(BitmapRequester bitmapRequester, IBinderReceiver callback, String pkg, String cls)
    {
    	owner = bitmapRequester;
      this.callback =callback;
      this.pkg = pkg;
      this.cls = cls;
    }

    @Override
    public void run()
    {
      BitmapStream bits = null;
      try
      {
        if (this.pkg != null)
        {
          DisplayMetrics metrics = owner.service.getResources().getDisplayMetrics();
          // Dips are converted to pixels by screen density, so at density 1.5, 20 × 1.5 gives 30
          // px, and the cast truncates any fraction.
          int width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0F, metrics);
          int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0F, metrics);
          Bitmap loadedBitmap = owner.service.loadIconBitmap(this.pkg, this.cls);
          if (loadedBitmap != null)
          {
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(loadedBitmap, width, height, true);
            bits = new BitmapStream(scaledBitmap);
          }
        }
      }
      finally
      {
        // The caller always gets a reply, null when no icon could be produced.
        try
        {
          // This also runs if loading throws, so the reply goes out before that exception
          // propagates.
          this.callback.receiveBinder(bits);
        }
        catch (Exception e)
        {
          // A failed send is only logged, so run does not throw from here.
          e.printStackTrace();
        }
      }
     
    }
  }
