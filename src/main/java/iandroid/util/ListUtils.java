package iandroid.util;

import java.util.List;
import java.util.Vector;

public class ListUtils {
	
	public static List addIfAbsent(List list, Object value, Runnable samplePending) {
		if (list == null) {
			list = new Vector();
		}
		if (list.contains(value) == false) {
			list.add(value);
			if (list.size() == 1 && samplePending != null) {
				samplePending.run();
			}
		}
		return list;
	}

	public static List removeWithCallback(List list, Object value, Runnable samplePending) {
		if (list != null) {
			if (list.remove(value) && list.isEmpty() && samplePending != null) {
				samplePending.run();
			}
		} else {
			list = null;
		}
		return list;
	}

}
