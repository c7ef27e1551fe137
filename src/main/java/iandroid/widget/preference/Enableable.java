/*
 * Contract for an object reporting whether it is currently enabled.
 */
package iandroid.widget.preference;

public interface Enableable {
	boolean isEnabled();
}
