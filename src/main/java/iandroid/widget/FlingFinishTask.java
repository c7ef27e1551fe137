/*
 * Completes a list-row fling after its slide-fade animation ends. It releases one
 * pending-animation count, lets the fling listener accept the row's position, then forgets the
 * swiped view.
 */
package iandroid.widget;

class FlingFinishTask implements Runnable {
	final ListFlingListener owner;

	FlingFinishTask(ListFlingListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.listView.pendingAnimations--;
		if (owner.listView.flingListener != null) {
			int pos = owner.listView.getPositionForView(owner.listView.swipedView);
			if (pos >= 0 && pos < owner.listView.getAdapter().getCount()
					&& owner.listView.flingListener.accept(pos)) {
				owner.listView.swipedView.clearAnimation();
			}
		}
		owner.listView.swipedView = null;
	}
}
