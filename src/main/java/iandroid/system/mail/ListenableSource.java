package iandroid.system.mail;

/**
 * A source whose count is reported to a CountListener.
 */
public interface ListenableSource {
}
