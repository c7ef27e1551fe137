/*
 * Saves the position of every non-empty item of one page to the database inside a single
 * transaction. Items are captured when the task is built, so later page edits need a new task.
 */
package com.elbelix.launcher;

import net.norteza.ilauncher.pages.AppItem;

class ItemLoadTask extends LoadTask {
    final IconLoadQueue owner;

    public ItemLoadTask(IconLoadQueue owner, Page page, int position) {
        super(owner);
        this.owner = owner;
        // Nulls are skipped, so slot numbers are compacted. On page [A, null, B], A is saved as
        // slot 0 and B as slot 1.
        page.collectItems(this.items, false);
        this.position = position;
    }

    @Override
    void runTask() {
        this.owner.database.beginTransaction();

        try {
            int count = this.items.size();

            for (int i = 0; i < count; ++i) {
                AppItem item = this.items.get(i);
                // The page position and slot index are combined into one value by
                // IconDatabase.packShorts.
                this.owner.database.setItemLocation(item, IconDatabase.packShorts(this.position, i));
            }

            // Marked successful only after every item is written. If a write throws, this is
            // skipped while endTransaction still runs.
            this.owner.database.setTransactionSuccessful();
        } finally {
            this.owner.database.endTransaction();
        }
    }

    @Override
    public boolean equals(Object o) {
        // Equality by page position alone lets a newer snapshot of the same page replace a pending
        // older one in the queue.
        return o instanceof ItemLoadTask && ((ItemLoadTask) o).position == this.position;
    }
}
