package com.elbelix.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): runs the home screen on the stand-in device under Robolectric, prints what it
 * shows and writes a picture of the screen to target/home.png
 * (home.png in the build directory given by -Dbuild.dir).
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStart {

	@Test
	public void start() throws Exception {
		// draw frames as the device does, so the splash's fade-out ends and the splash leaves the window
		System.setProperty("robolectric.useRealDrawTraversals", "true");
		// start() returns the activity controller once the home screen is set up; get() gives the
		// running activity.
		LauncherActivity activity = HomeDevice.start().get();
		System.out.print(HomeDevice.describe(activity));
		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so the picture has the same size as the
		// window.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// Without -Dbuild.dir the file goes to target/, relative to the working directory.
		String file = System.getProperty("build.dir", "target") + "/home.png";
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument 100 has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
	}
}
