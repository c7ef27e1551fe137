/*
 * Contract for an item that exposes a long identifier.
 */
package iandroid.widget.preference;

public interface IdItem {
	long getItemId();
}
