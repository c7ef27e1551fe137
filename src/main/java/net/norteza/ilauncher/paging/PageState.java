package net.norteza.ilauncher.paging;

class PageState {
	int a;
	int b;
	int c;
	int d;
	int e;
	int f;
	int g;
}
