/*
 * Follow-up for a page scroll: it notifies the adjacent pages, restores default thread priority,
 * and then runs the optional next step.
 */
package net.norteza.ilauncher.paging;

class ReleaseEndAction implements Runnable {

	final PageScrollView scrollView;
	private final Runnable next;

	ReleaseEndAction(PageScrollView scrollView, Runnable next) {
		this.scrollView = scrollView;
		this.next = next;
	}

	@Override
	public void run() {
		this.scrollView.notifyAdjacentPages(true);
		// The priority is reset before the next step, so that step runs at normal priority.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
		if (this.next != null) {
			this.next.run();
		}
	}
}
