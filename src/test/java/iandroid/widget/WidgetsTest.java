/*
 * Robolectric tests for the Switch, Switcher and Slider widgets. Each widget is laid out, either
 * as the activity's content or by exact measuring, and is then fed made-up MotionEvents straight
 * into onTouchEvent. The tests check the widget's state and what its listeners received, and for
 * the Slider they also check where the finger picks up the thumb after the value or range changes.
 */
package iandroid.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Exact specs and a layout at the origin make touch coordinates the view's own, 400x60 for
	 * most slider touches.
	 */
	private static void layout(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down and event times match, and the event goes straight to onTouchEvent without passing
		// through dispatch.
		view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void switchTogglesOnTouchAndTellsItsListener() {
		Switch button = new Switch(activity);
		List<Boolean> values = new ArrayList<Boolean>();
		button.setOnCheckedChangeListener((view, checked) -> values.add(checked));
		activity.setContentView(button);
		// Idling lets the content view be laid out before it is touched.
		shadowOf(Looper.getMainLooper()).idle();

		touch(button, MotionEvent.ACTION_DOWN, 20, 20);
		touch(button, MotionEvent.ACTION_UP, 20, 20);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(button.isChecked());
		assertEquals(List.of(true), values);
	}

	@Test
	public void switcherFollowsATapAndReportsTheNewState() {
		Switcher switcher = new Switcher(activity);
		List<Boolean> changes = new ArrayList<Boolean>();
		switcher.setSwitchListener(new SwitcherListener() {
			public boolean onSwitchRequested(Switcher sender) {
				// Returning true lets the switch go ahead.
				return true;
			}

			public void onSwitchChanged(Switcher sender) {
				changes.add(sender.on);
			}
		});
		activity.setContentView(switcher);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		float x = switcher.getWidth() / 2f, y = switcher.getHeight() / 2f;
		touch(switcher, MotionEvent.ACTION_DOWN, x, y);
		touch(switcher, MotionEvent.ACTION_UP, x, y);
		Canvas canvas = new Canvas(Bitmap.createBitmap(switcher.getWidth(), switcher.getHeight(), Bitmap.Config.ARGB_8888));
		// Ten draws 50 ms apart give the change 500 ms of simulated time, with frames drawn along
		// the way.
		for (int i = 0; i < 10; i++) {
			switcher.draw(canvas);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}

		assertTrue(switcher.on);
		assertEquals(List.of(true), changes);
	}

	@Test
	public void sliderFollowsADragAndReportsValues() {
		Slider slider = new Slider(activity);
		slider.setMinValue(0);
		slider.setMaxValue(100);
		List<Integer> values = new ArrayList<Integer>();
		slider.setOnValueChangeListener((sender, oldValue, newValue) -> values.add(newValue));
		int[] released = { -1 };
		slider.setOnTouchUpListener((sender, value) -> released[0] = value);
		layout(slider, 400, 60);

		touch(slider, MotionEvent.ACTION_DOWN, 2, 30);
		slider.setPressed(true);
		touch(slider, MotionEvent.ACTION_MOVE, 200, 30);
		// x 500 lies past the 400 px view, so the value is held at 100; two values in all: one
		// mid-range at x 200, then 100, and the release reports 100.
		touch(slider, MotionEvent.ACTION_MOVE, 500, 30);
		touch(slider, MotionEvent.ACTION_UP, 500, 30);

		assertEquals(2, values.size());
		assertTrue(values.get(0) > 0 && values.get(0) < 100);
		assertEquals(100, (int) values.get(1));
		assertEquals(100, released[0]);
		assertEquals(100, slider.getValue());

		slider.setValue(500); // past the maximum: the thumb stays at the end of the track, where the finger takes it
		touch(slider, MotionEvent.ACTION_DOWN, 398, 30);
		slider.setPressed(true);
		touch(slider, MotionEvent.ACTION_MOVE, 298, 30);
		// The tolerance is 2, and the message lists every value reported so far.
		assertEquals(values.toString(), 75, slider.getValue(), 2);
		touch(slider, MotionEvent.ACTION_UP, 298, 30);

		// For example, a value of 75 gives 368 * 75 / 200 + 16 = 138 + 16 = 154 with integer
		// division.
		int value = slider.getValue(), thumb = 368 * value / 200 + 16; // the thumb's centre on a track of 400 - 32
		slider.setMaxValue(200); // the value stays: the thumb moves to its place on the longer range, where the finger takes it
		touch(slider, MotionEvent.ACTION_DOWN, thumb, 30);
		// 37 px on the 368 px track with a range of 200 is about 37 * 200 / 368 = 20.1, hence
		// value + 20 within 1.
		touch(slider, MotionEvent.ACTION_MOVE, thumb + 37, 30);
		assertEquals(value + 20, slider.getValue(), 1);

		// as the inflater gives it its layout's attributes; no layout of the app sets the gravity
		Slider top = new Slider(activity, Robolectric.buildAttributeSet().addAttribute(android.R.attr.gravity, "top").build());
		layout(top, 400, 200);
		// y 16 in a 200 px tall view is only on the track if gravity puts it at the top.
		touch(top, MotionEvent.ACTION_DOWN, 200, 16);
		touch(top, MotionEvent.ACTION_MOVE, 300, 16);
		assertTrue(top.getValue() > 75);
	}
}
