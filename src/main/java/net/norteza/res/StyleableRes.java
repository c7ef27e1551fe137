package net.norteza.res;

/**
 * Holds the ListPreference attribute array, and the three int constants index it: entries at 0,
 * defaultValue at 1 and entryValues at 2.
 */
public final class StyleableRes {
	public static final int[] ListPreference                = {16842930, 16843245, 16843256};
	public static final int ListPreference_android_defaultValue = 1;
	public static final int ListPreference_android_entries  = 0;
	public static final int ListPreference_android_entryValues = 2;
}
