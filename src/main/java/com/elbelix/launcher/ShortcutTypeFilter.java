package com.elbelix.launcher;

import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.pages.SettingsLaunchItem;

class ShortcutTypeFilter implements ItemFilter {

    final WallpaperController controller;
    private final AppItem item;

    ShortcutTypeFilter(WallpaperController controller, AppItem targetItem) {
        this.controller = controller;
        this.item = targetItem;
    }

    @Override
    public boolean accept(AppItem candidate, SelectionState state) {
        boolean updated = item.equals(candidate);
        if (updated) {
            if (candidate.itemType == 10) {
                String packageName = candidate.getPackageName();
                String className = candidate.getClassName();
                boolean hasIcon = controller.iconRepository.hasStaleIcon(packageName, className);
                if ((candidate instanceof SettingsLaunchItem) && (hasIcon)) {
                    state.item = new AppItem();
                    candidate.copyTo(state.item);
                } else if ((!(candidate instanceof SettingsLaunchItem)) && (!hasIcon)) {
                    state.item = new SettingsLaunchItem(!controller.settings.isLowQualityAnimation());
                    candidate.copyTo(state.item);
                }
            }
            state.redraw = true;
        }
        return updated;
    }
}
