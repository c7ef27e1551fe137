package iandroid.system.mail;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

/**
 * The unread count of the mail app's inbox: read from the mail app's labels provider, and read again (then reported
 * to the listener) whenever the provider says it changed.
 */
public class MailCountSource extends ContentObserver implements ListenableSource {

	public static final Uri LABELS = Uri.parse("content://com.google.android.gm/labels");

	private final Context context;
	private final CountListener listener;

	public MailCountSource(Context context, CountListener listener) {
		super(new Handler());
		this.context = context;
		this.listener = listener;
	}

	public void start() {
		context.getContentResolver().registerContentObserver(LABELS, true, this);
		onChange(false);
	}

	public void stop() {
		context.getContentResolver().unregisterContentObserver(this);
	}

	@Override
	public void onChange(boolean selfChange) {
		Cursor cursor;
		try {
			cursor = context.getContentResolver().query(LABELS, new String[] { "canonicalName", "numUnreadConversations" }, null, null, null);
		} catch (SecurityException e) {
			return;
		}
		if (cursor == null)
			return;
		int count = 0;
		try {
			while (cursor.moveToNext())
				if ("^i".equals(cursor.getString(0)))
					count += cursor.getInt(1);
		} finally {
			cursor.close();
		}
		listener.onCountChanged(this, count);
	}
}
