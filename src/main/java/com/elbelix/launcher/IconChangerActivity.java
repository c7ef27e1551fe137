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

		Application appss = (Application) getApplication();
		Intent intent = getIntent();
		int appIn = intent.getIntExtra("app", -1);
		selectedItem = appIn >= 0 ? (net.norteza.ilauncher.pages.AppItem) appss.takePendingObject(appIn) : null;

		if(selectedItem == null) {
			finish();
			return;
		}
		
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
				Cursor cursor = getContentResolver().query(data.getData(), new String[]{Media.DATA}, null, null, null);
				if (cursor == null) {
					return;
				}
				try {
					if(!cursor.moveToNext()) {
						return;
					}
					System.gc();
					Options opt = new Options();
					opt.inPreferredConfig = Config.ARGB_8888;
					Bitmap imsimoto = BitmapUtils.decodeFile(cursor.getString(0), opt);
					if(imsimoto == null) {
						Toast.makeText(launcher, R.string.message_wrong_file, 0).show();
						return;
					}

					String packageName, className;
					if(selectedItem instanceof IntentItem) {
						packageName = selectedItem.getPackageName();
						className = "";
					} else {
						packageName = selectedItem.getPackageName();
						className = selectedItem.getClassName();
					}

					Bitmap senstamp = launcher.controller.getIconLoader().maskIcon(imsimoto);
					imsimoto.recycle();

					if(selectedItem instanceof IntentItem) {
						IntentItem intentInfo = (IntentItem) selectedItem;
						launcher.database.setShortcutIcon(intentInfo.id, senstamp);
					} else {
						launcher.database.setAppIcon(packageName, className, senstamp);
					}

					Bitmap senstampGray = senstamp;
					if(selectedItem.pending) {
						senstampGray = BitmapUtils.toGrayscale(senstamp);
					}

					selectedItem.setIcon(senstampGray);

					launcher.controller.applyToAllIcons(true, new ShortcutTypeFilter(launcher.controller, selectedItem));
				} catch(OutOfMemoryError e) {
					Toast.makeText(launcher, R.string.message_image_too_large, 0).show();
				} finally {
					cursor.close();
				}
			} else {
				super.onActivityResult(requestCode, resultCode, data);
			}
		} finally {
			finish();
		}
	}
}
