/*
 * Two callbacks for a Switcher: a boolean-returning request check and a change notice, the latter
 * fired by SwitcherGestureListener on jump taps and by SwitcherNotifyRunnable.
 */
package iandroid.widget;

public interface SwitcherListener {

	boolean onSwitchRequested(Switcher sender);

	void onSwitchChanged(Switcher sender);

}
