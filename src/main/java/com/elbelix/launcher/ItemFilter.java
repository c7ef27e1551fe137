/*
 * Decides, per item, whether an operation applies, with access to shared selection state.
 */
package com.elbelix.launcher;

import net.norteza.ilauncher.pages.AppItem;

public interface ItemFilter {
   boolean accept(AppItem item, SelectionState state);
}
