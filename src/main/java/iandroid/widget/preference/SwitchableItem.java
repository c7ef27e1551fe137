/*
 * Contract for an item with an on/off switch state that can be read and set.
 */
package iandroid.widget.preference;

public interface SwitchableItem {
	boolean isSwitchOn();
	void setSwitch(boolean on);
}
