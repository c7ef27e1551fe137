package net.norteza.ilauncher.paging;

class PageState {
	int current;
	int farLeft;
	int left;
	int right;
	int farRight;
	int offset;
	int remaining;
}
