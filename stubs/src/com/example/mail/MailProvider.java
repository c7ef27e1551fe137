/*
 * Stand-in for the mail app (Gmail, package com.google.android.gm), the separate program whose unread count the
 * launcher shows on the mail icon (not part of the launcher). It serves its labels over the provider
 * content://com.google.android.gm/labels (columns canonicalName, numUnreadConversations; "^i" is the inbox) and tells
 * observers when a count changes, as the real app does. install() puts the app and its provider on the Robolectric
 * device; setUnread() is mail arriving or being read.
 */
package com.example.mail;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

public class MailProvider extends ContentProvider {

	public static final String PACKAGE = "com.google.android.gm";
	public static final String ACTIVITY = "com.google.android.gm.ConversationListActivityGmail";
	public static final Uri LABELS = Uri.parse("content://" + PACKAGE + "/labels");

	private int unread;

	public static MailProvider install() {
		return Robolectric.setupContentProvider(MailProvider.class, PACKAGE);
	}

	public void setUnread(int count) {
		unread = count;
		getContext().getContentResolver().notifyChange(LABELS, null);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor labels = new MatrixCursor(new String[] { "canonicalName", "numUnreadConversations" });
		labels.addRow(new Object[] { "^i", unread });
		labels.addRow(new Object[] { "^t", 0 });
		return labels;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
