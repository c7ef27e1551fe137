/*
 * Defers writing a folder's cached content image, queued by IconDatabase.setFolderCachedContent.
 * It keeps a strong reference to the bitmap, and accept matches only the event (1, folderId) with
 * the id boxed as a Long.
 */
package com.elbelix.launcher;

import android.content.ContentValues;
import android.graphics.Bitmap;

class PendingFolderContentUpdate implements ParamRunnable {

	final IconDatabase owner;
	private final Bitmap bitmap;
	private final long folderId;

	PendingFolderContentUpdate(IconDatabase owner, Bitmap bitmap, long folderId) {
		this.owner = owner;
		this.bitmap = bitmap;
		this.folderId = folderId;
	}

	@Override
	public void run() {
		ContentValues values = new ContentValues();

		if (bitmap == null)
			values.putNull("cachedContent");
		else
			values.put("cachedContent", BitmapUtils.toPngBytes(bitmap));

		owner.db.update("folders", values, "id=" + folderId, null);
	}

	@Override
	public boolean accept(Object... args) {
		return args.length == 2 && args[0].equals(1) && args[1].equals(folderId);
	}

}
