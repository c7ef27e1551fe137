/*
 * Handles one stored role record at a time. It maps the role name to a resolver slot with
 * ActivityResolver.indexOfApp and records that slot's component. AppLoader runs it before
 * resolving apps.
 */
package com.elbelix.launcher;

import iandroid.functional.TriConsumer;

class ItemInsertCallback implements TriConsumer {
    final AppLoader loader;
    private final ActivityResolver resolver;

    ItemInsertCallback(AppLoader loader, ActivityResolver resolver) {
        this.loader = loader;
        this.resolver = resolver;
    }

    @Override
    public void accept(Object packageName, Object className, Object roleName) {
        insertItem((String) packageName, (String) className, (String) roleName);
    }

    public void insertItem(String packageName, String className, String roleName) {
        int slot = ActivityResolver.indexOfApp(roleName);
        // Role names that map to zero or a negative index are ignored.
        if (slot > 0) {
            resolver.setSlotComponent(slot, packageName, className);
        }
    }
}
