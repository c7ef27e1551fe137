/*
 * Lets the user pick an image to replace one item's icon. The item arrives through the
 * Application's pending-object table under the "app" extra. Mode 1 opens the system content
 * picker. The chosen file is decoded, masked into an icon and stored in the launcher database,
 * then set on the item; the launcher's applyToAllIcons then runs with a filter built from it. The
 * activity finishes on every path through onActivityResult.
 */
package com.elbelix.launcher;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory.Options;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.widget.Toast;

import com.osilauncher.hd.R;

import net.norteza.ilauncher.pages.IntentItem;

public class IconChangerActivity extends Activity {
	private net.norteza.ilauncher.pages.AppItem selectedItem;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		Application application = (Application) getApplication();
		Intent intent = getIntent();
		// -1 is the default; a negative key means no item, matching addPendingObject's
		// non-negative keys.
		int pendingKey = intent.getIntExtra("app", -1);
		selectedItem = pendingKey >= 0 ? (net.norteza.ilauncher.pages.AppItem) application.takePendingObject(pendingKey) : null;

		if(selectedItem == null) {
			finish();
			return;
		}
		
		// Only mode 1 starts anything; with any other mode the activity stays open with no request
		// pending.
		switch(intent.getIntExtra("mode", 0)) {
		case 1:
			Intent getContentIntent = new Intent();
			getContentIntent.setType("image/*");
			getContentIntent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(getContentIntent, 1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			LauncherActivity launcher = ((Application)getApplication()).getLauncher();
			if (launcher == null) {
				return;
			}

			if(requestCode == 1) {
				if(data == null || data.getData() == null) {
					return;
				}
				// Resolves the picked content to a file path through the MediaStore DATA column;
				// only the first row is read.
				Cursor cursor = getContentResolver().query(data.getData(), new String[]{Media.DATA}, null, null, null);
				if (cursor == null) {
					return;
				}
				try {
					if(!cursor.moveToNext()) {
						return;
					}
					// Frees memory before decoding a possibly large image; an OutOfMemoryError
					// during decoding or masking is caught below and reported.
					System.gc();
					Options opt = new Options();
					opt.inPreferredConfig = Config.ARGB_8888;
					Bitmap picture = BitmapUtils.decodeFile(cursor.getString(0), opt);
					if(picture == null) {
						Toast.makeText(launcher, R.string.message_wrong_file, Toast.LENGTH_SHORT).show();
						return;
					}

					String packageName, className;
					// Shortcuts are keyed by their id when saved, apps by package and class name.
					if(selectedItem instanceof IntentItem) {
						packageName = selectedItem.getPackageName();
						className = "";
					} else {
						packageName = selectedItem.getPackageName();
						className = selectedItem.getClassName();
					}

					Bitmap icon = launcher.controller.getIconLoader().maskIcon(picture);
					// The source picture is recycled once masked, since only the masked copy is
					// kept.
					picture.recycle();

					if(selectedItem instanceof IntentItem) {
						IntentItem intentInfo = (IntentItem) selectedItem;
						launcher.database.setShortcutIcon(intentInfo.id, icon);
					} else {
						launcher.database.setAppIcon(packageName, className, icon);
					}

					Bitmap shownIcon = icon;
					// Pending items show a grayscale copy, while the database keeps the colour
					// icon.
					if(selectedItem.pending) {
						shownIcon = BitmapUtils.toGrayscale(icon);
					}

					selectedItem.setIcon(shownIcon);

					launcher.controller.applyToAllIcons(true, new ShortcutTypeFilter(launcher.controller, selectedItem));
				} catch(OutOfMemoryError e) {
					Toast.makeText(launcher, R.string.message_image_too_large, Toast.LENGTH_SHORT).show();
				} finally {
					// The cursor is closed on every path, including the early returns and the
					// caught error.
					cursor.close();
				}
			} else {
				super.onActivityResult(requestCode, resultCode, data);
			}
		} finally {
			// Runs after every path, including the early returns when the launcher is gone or no
			// image came back.
			finish();
		}
	}
}
