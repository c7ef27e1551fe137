package com.elbelix.launcher;

import iandroid.functional.TriConsumer;

class ItemInsertCallback implements TriConsumer {
    final AppLoader loader;
    private final ActivityResolver db;

    ItemInsertCallback(AppLoader loader, ActivityResolver db) {
        this.loader = loader;
        this.db = db;
    }

    @Override
    public void accept(Object packageName, Object className, Object roleName) {
        insertItem((String) packageName, (String) className, (String) roleName);
    }

    public void insertItem(String packageName, String className, String roleName) {
        int slot = ActivityResolver.indexOfApp(roleName);
        if (slot > 0) {
            db.setSlotComponent(slot, packageName, className);
        }
    }
}
