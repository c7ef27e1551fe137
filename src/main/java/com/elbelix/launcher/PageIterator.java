package com.elbelix.launcher;

import java.util.Iterator;

import net.norteza.ilauncher.paging.PagedView;

class PageIterator implements Iterator {

    // the scroll view's first and last children are not pages
    private int index = 1;
    final PageManager owner;

    PageIterator(PageManager owner) {
        this.owner = owner;
    }

    @Override
    public Object next() {
        Page page = currentView();
        index++;
        return page;
    }

    @Override
    public boolean hasNext() {
        return index <= owner.scrollView.getChildCount() - 2;
    }

    public Page currentView() {
        return (PagedView) owner.scrollView.getChildAt(index);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
