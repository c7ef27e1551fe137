/*
 * Robolectric tests for the preference screen and its list adapter. Host shows Screen, which fills
 * its preferences from an XML resource and then appends an EditTextPreference named "Name" to the
 * first group. Tests take the list from the preference container, find rows by their label text,
 * click or drag them, and read the result from the default SharedPreferences.
 * aRowChangesOnlyItsOwnItem builds its own PreferenceListAdapter to check that a recycled row acts
 * only for the item it now shows.
 */
package iandroid.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.osilauncher.hd.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import iandroid.widget.ListView;
import iandroid.widget.Slider;
import iandroid.widget.SliderTouchUpListener;
import iandroid.widget.preference.SizedTextItem;
import iandroid.widget.preference.SwitchTextItem;
import iandroid.widget.settings.PreferenceListAdapter;
import net.norteza.res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class PreferenceScreenTest {

	public static class Screen extends PreferenceListFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The XML is loaded first, so the added preference lands after that group's own items.
			setPreferencesResource(R.xml.pref_personalization);
			EditTextPreference name = new EditTextPreference(getActivity());
			name.key = "name";
			name.title = "Name";
			// It shares the screen's preference manager and saves under the key "name".
			name.manager = getPreferenceManager();
			((PreferenceGroup) getPreferenceManager().getRootScreen().getPreference(0)).addPreference(name);
		}
	}

	public static class Host extends PreferenceActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			showFragment(new Screen());
		}
	}

	/**
	 * A new host activity is built for each test instance, so tests start from a fresh screen.
	 */
	private final Host host = Robolectric.buildActivity(Host.class).setup().get();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host);

	private ListView list() {
		// Idling lets the fragment be attached and its list added before the first child of the
		// container is taken.
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) ((ViewGroup) host.findViewById(IdRes.preference_container)).getChildAt(0);
	}

	private int rowOf(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built afresh with no view to reuse; contentEquals compares any
			// CharSequence label with the text.
			View row = list.getAdapter().getView(i, null, list);
			TextView label = (TextView) row.findViewById(IdRes.text);
			if (label != null && text.contentEquals(label.getText()))
				return i;
		}
		// A missing row fails the test and names the text that was not found.
		throw new AssertionError("no row " + text);
	}

	@Test
	public void showsTheItemsOfTheXmlByCategory() {
		ListView list = list();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView label = (TextView) list.getAdapter().getView(i, null, list).findViewById(IdRes.text);
			// Rows with no text view are left out of the list.
			if (label != null)
				texts.add(label.getText().toString());
		}
		// Name comes third, right after the first group's two XML items, because onCreate appends
		// it to that group.
		assertEquals(List.of("Wallpaper", "Logo", "Name", "Auto", "White", "Black", "Stretch icons", "Tablet layout",
				"Five rows"), texts);
	}

	@Test
	public void aSwitchTogglesItsBoolean() {
		ListView list = list();
		View row = list.getAdapter().getView(rowOf(list, "Stretch icons"), null, list);
		iandroid.widget.Switch button = (iandroid.widget.Switch) row.findViewById(IdRes.switch_button);
		assertTrue(button.isChecked());

		button.performClick();
		// Each default is the opposite of the value expected, so only a value that was really
		// stored passes.
		assertFalse(prefs.getBoolean("enableStretch", true));
		button.performClick();
		assertTrue(prefs.getBoolean("enableStretch", false));
	}

	/**
	 * Range 0 to 100 with a value fixed at 50, so a slider reading above 50 shows the view's own
	 * state moved.
	 */
	static class Level implements SizedTextItem {
		public int getMinValue() { return 0; }
		public int getMaxValue() { return 100; }
		public int getValue() { return 50; }
		public String getItemText() { return "Level"; }
	}

	@Test
	public void aRowChangesOnlyItsOwnItem() {
		// A one-element array lets the anonymous item change the flag it reports.
		boolean[] on = { false };
		List<Integer> released = new ArrayList<Integer>();
		PreferenceListAdapter adapter = new PreferenceListAdapter(host);
		adapter.add(new SwitchTextItem() {
			public boolean isSwitchOn() { return on[0]; }
			public void setSwitch(boolean value) { on[0] = value; }
			public String getItemText() { return "Plain"; }
		});
		// Volume is a Level that also records the values it gets when a touch is released.
		class Volume extends Level implements SliderTouchUpListener {
			public void onTouchUp(Slider sender, int value) { released.add(value); }
		}
		adapter.add(new Volume());
		adapter.add(new Level());
		ListView list = list();
		adapter.getView(0, null, list).findViewById(IdRes.switch_button).performClick();
		assertTrue(on[0]);

		// the list recycles the Volume row for the Level item, as its RecycleBin does on a scroll
		View row = adapter.getView(2, adapter.getView(1, null, list), list);
		// Measured 400 px wide so the slider has a width to touch; the drag goes 40 px right from
		// its centre.
		row.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		row.layout(0, 0, 400, row.getMeasuredHeight());
		Slider slider = (Slider) row.findViewById(IdRes.slider);
		float x = slider.getWidth() / 2f, y = slider.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		slider.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		slider.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + 40, y, 0));
		slider.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + 40, y, 0));
		assertTrue(slider.getValue() > 50);
		// The drag moved the value, yet Volume's listener must not hear of it.
		assertEquals(List.of(), released);
	}

	@Test
	public void aListPreferencePicksTheTappedEntry() {
		ListView list = list();
		int white = rowOf(list, "White");
		// The row's position also serves as its id.
		list.performItemClick(list.getAdapter().getView(white, null, list), white, white);
		// The default "auto" means only a stored "white" passes.
		assertEquals("white", prefs.getString("fontColor", "auto"));
	}

	@Test
	public void anEditTextPreferenceSavesThroughItsDialog() {
		ListView list = list();
		int row = rowOf(list, "Name");
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) shadowOf(dialog).getView()).setText("Home");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button click arrives through a handler message, so the looper must idle before the
		// value is saved.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Home", prefs.getString("name", null));
	}
}
