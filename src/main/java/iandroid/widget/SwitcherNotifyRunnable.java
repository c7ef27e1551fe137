/*
 * Tells the Switcher's switchListener that the switch changed, if a listener is set when it runs.
 */
package iandroid.widget;

class SwitcherNotifyRunnable implements Runnable {

	final Switcher switcher;

	SwitcherNotifyRunnable(Switcher switcher) {
		this.switcher = switcher;
	}

	@Override
	public void run() {
		if (switcher.switchListener != null)
			switcher.switchListener.onSwitchChanged(switcher);
	}

}
