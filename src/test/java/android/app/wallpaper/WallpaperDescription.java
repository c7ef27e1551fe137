package android.app.wallpaper;

/**
 * Test-side stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class, which the SDK 35
 * android-all jar lacks; without it WallpaperManager cannot be created under the host.
 */
public final class WallpaperDescription implements android.os.Parcelable {

	public int describeContents() {
		return 0;
	}

	/**
	 * Nothing to write: the class has no fields, which also is why describeContents returns 0.
	 */
	public void writeToParcel(android.os.Parcel dest, int flags) {
	}
}
