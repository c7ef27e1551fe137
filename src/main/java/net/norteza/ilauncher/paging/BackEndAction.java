package net.norteza.ilauncher.paging;

class BackEndAction implements Runnable {

	final PageScrollView scrollView;
	private final Runnable next;

	BackEndAction(PageScrollView scrollView, Runnable next) {
		this.scrollView = scrollView;
		this.next = next;
	}

	@Override
	public void run() {
		this.scrollView.notifyAdjacentPages(false);
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
		if (this.next != null) {
			this.next.run();
		}
	}
}
