/*
 * Robolectric tests for the MessageDialog and ListDialog builders: each builds a dialog, shows it,
 * takes it from ShadowDialog.getLatestDialog, clicks it as a user would and checks what the
 * listeners received.
 */
package iandroid.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	/**
	 * JUnit builds a new test instance for each test, so each test gets its own activity as the
	 * dialogs' context.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void messageDialogDeliversTheChosenButton() {
		List<Integer> clicks = new ArrayList<Integer>();
		MessageDialog builder = new MessageDialog(activity);
		builder.setTitle("Hide");
		builder.setMessage(android.R.string.ok);
		builder.setPositiveButton(android.R.string.yes, (dialog, which) -> clicks.add(which));
		builder.setNegativeButton(android.R.string.no, null);
		builder.show();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// AlertDialog passes button clicks through a handler message, so the looper must idle
		// before the listener runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), clicks);
	}

	@Test
	public void listDialogDeliversTheKeyOfTheChosenRow() {
		// A LinkedHashMap keeps the order of insertion, so row 1 carries key 4; the test proves
		// listeners get the key, not the row position.
		Map<Integer, String> items = new LinkedHashMap<Integer, String>();
		items.put(0, "Change icon");
		items.put(4, "Hide app");
		List<Integer> options = new ArrayList<Integer>();
		List<Integer> ids = new ArrayList<Integer>();
		ListDialog builder = new ListDialog(activity);
		builder.setTitle("Mail");
		builder.setItems(items);
		builder.setOnOptionSelectedListener(options::add);
		builder.setOnItemClickListener(ids::add);
		builder.show();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Hide app", dialog.getListView().getAdapter().getItem(1));
		// Row 1 is clicked, yet both listeners must receive its key 4.
		shadowOf(dialog).clickOnItem(1);
		assertEquals(List.of(4), options);
		assertEquals(List.of(4), ids);
	}
}
