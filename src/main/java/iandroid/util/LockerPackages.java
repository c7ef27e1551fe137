/*
 * Holds lock screen package names and tells whether a package and activity name the platform's
 * ResolverActivity in the android package.
 */
package iandroid.util;

public class LockerPackages {
	
	private static String[] lockerPackages = {
		"com.example.ilocker",
		"com.jiubang.goscreenlock",
		"com.teslacoilsw.widgetlocker",
		"mobi.lockscreen.magiclocker",
	};
	
	public static boolean isResolverActivity(String packageName, String activityName) {
		return "android".equals(packageName) && "com.android.internal.app.ResolverActivity".equals(activityName);
	}

}
