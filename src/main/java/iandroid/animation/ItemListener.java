/*
 * Single-method callback that reports a change.
 */
package iandroid.animation;

public interface ItemListener {
	
	void onChanged();
	
}
