/*
 * Marks page states as changed during a scroll once the current page differs from startPages[0].
 */
package net.norteza.ilauncher.paging;

class ScrollPageListener implements ScrollProgressListener {
	
	final PageScrollView scrollView;
	private final int[] startPages;
	
	ScrollPageListener(PageScrollView scrollView, int[] startPages) {
		this.scrollView = scrollView;
		this.startPages = startPages;
	}
	
	@Override
	public void onScrolled(int currentScrollX) {
		this.scrollView.computePages(this.scrollView.pageState);
		// Only the first element of startPages is compared.
		if (this.scrollView.pageState.current != this.startPages[0]) {
			this.scrollView.updatePageStates(true, this.scrollView.pageState);
		}
	}
}
