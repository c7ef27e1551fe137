/*
 * Orders AppItem objects by title using String.compareTo, which is case-sensitive. A null item or
 * a null title on either side makes the pair compare equal (0).
 */
package com.elbelix.launcher;

import java.util.Comparator;

import net.norteza.ilauncher.pages.AppItem;

class AppNameComparator implements Comparator {
  AppNameComparator(ActivityAppManagement activity) {
    this.activity = activity;
  }

  @Override
  public int compare(Object object1, Object object2) {
    return compareNames((AppItem) object1, (AppItem) object2);
  }

  public int compareNames(AppItem object1, AppItem object2) {
    int result = 0;
    if (object1 == null || object2 == null) {
      return result;
    }
    String name1 = object1.getTitle();
    String name2 = object2.getTitle();
    if (name1 == null || name2 == null) {
      return result;
    }
    // Example: "Mail" sorts before "camera" because 'M' (77) has a lower char code than 'c' (99).
    result = name1.compareTo(name2);
    return result;
  }

  final ActivityAppManagement activity;
}
