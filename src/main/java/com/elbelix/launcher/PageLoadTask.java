/*
 * Saves which folder, and which page position and slot inside it, each non-empty item of one
 * folder page belongs to, all inside one transaction.
 */
package com.elbelix.launcher;

import net.norteza.ilauncher.pages.AppItem;

class PageLoadTask extends LoadTask {
    final IconLoadQueue owner;
    private long pageKey;

    public PageLoadTask(IconLoadQueue owner, Page page, long pageKey, int position) {
        super(owner);
        this.owner = owner;
        page.collectItems(this.items, false);
        this.pageKey = pageKey;
        this.position = position;
    }

    @Override
    void runTask() {
        this.owner.database.beginTransaction();

        try {
            int count = this.items.size();

            for (int i = 0; i < count; ++i) {
                AppItem item = this.items.get(i);
                // Slots count only non-null items, as collectItems is called without nulls.
                this.owner.database.setItemFolder(item, this.pageKey, IconDatabase.packShorts(this.position, i));
            }

            this.owner.database.setTransactionSuccessful();
        } finally {
            this.owner.database.endTransaction();
        }
    }

    @Override
    public boolean equals(Object o) {
        // A pending task for the same folder and page position is replaced by this newer snapshot.
        return o instanceof PageLoadTask && ((PageLoadTask) o).pageKey == this.pageKey && ((PageLoadTask) o).position == this.position;
    }
}
