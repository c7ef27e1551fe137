/*
 * Steps through the owner's pages by index. Each hasNext reads the page count live, so pages added
 * or removed mid-iteration change what is visited. Removal is unsupported.
 */
package com.elbelix.launcher;

import java.util.Iterator;

class PageIterator implements Iterator {

    private int index = 0;
    final PageContainer owner;

    PageIterator(PageContainer owner) {
        this.owner = owner;
    }

    @Override
    public Object next() {
        // Does not check hasNext before reading the page.
        Page page = currentView();
        index++;
        return page;
    }

    @Override
    public boolean hasNext() {
        return index < owner.getPageCount();
    }

    public Page currentView() {
        return owner.getPage(index);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
