/*
 * Contract for list items that act when their row is tapped.
 */
package iandroid.preference;

public interface Clickable {

	public void onPreferenceClick();
	
}
