/*
 * Runs when a slide's 300 ms timer fires: it makes the slide target the current page, then starts
 * the queued scroll request or, if none, compacts empty pages when bit 2 was set.
 */
package net.norteza.ilauncher.pages;

class PageFlipTask implements Runnable {
    final PageContainer owner;
    PageFlipTask(PageContainer owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        owner.currentPage = owner.animTarget;
        owner.animTarget = -1;

        if (owner.pendingPage >= 0) {
            owner.scrollTo(owner.pendingPage, owner.pendingAnimFlags);
            owner.pendingPage = -1;
            owner.pendingAnimFlags = 0;
        } else if ((owner.animFlags & 2) != 0) {
            owner.compactPages();
        }
    }
}
