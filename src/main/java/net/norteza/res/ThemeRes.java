package net.norteza.res;

/**
 * Holds int constants for a default slider theme and a now-playing slider theme.
 */
public final class ThemeRes {
	public static final int slider_theme_default            = 2131099651;
	public static final int slider_theme_now_playing        = 2131099652;
}
