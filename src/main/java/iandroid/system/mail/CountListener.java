package iandroid.system.mail;

/**
 * Receives the new count of a counting source, e.g. the unread mail count.
 */
public interface CountListener {

	void onCountChanged(ListenableSource source, int count);

}
