/*
 * Helpers for lists kept as sets. Adding creates a Vector for a null list, skips values already
 * present (compared with equals), and runs a callback when the first entry goes in. Removing runs
 * a callback when it empties the list.
 */
package iandroid.util;

import java.util.List;
import java.util.Vector;

public class ListUtils {
	
	public static List addIfAbsent(List list, Object value, Runnable onFirstAdded) {
		if (list == null) {
			list = new Vector();
		}
		if (list.contains(value) == false) {
			list.add(value);
			if (list.size() == 1 && onFirstAdded != null) {
				onFirstAdded.run();
			}
		}
		return list;
	}

	public static List removeWithCallback(List list, Object value, Runnable onEmptied) {
		if (list != null) {
			if (list.remove(value) && list.isEmpty() && onEmptied != null) {
				onEmptied.run();
			}
		} else {
			list = null;
		}
		return list;
	}

}
