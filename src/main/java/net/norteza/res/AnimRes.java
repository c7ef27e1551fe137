/*
 * Final class that holds only int constants, one for each animation resource name. These cover the
 * activity slide animations, the app exit, a button fade-out and the dialog in/out animations.
 */
package net.norteza.res;

public final class AnimRes {
	public static final int activity_back_slide_left        = 2130968576;
	public static final int activity_back_slide_right       = 2130968577;
	public static final int activity_front_slide_left       = 2130968578;
	public static final int activity_front_slide_right      = 2130968579;
	public static final int app_exit                        = 2130968581;
	public static final int button_lightening_fade_out      = 2130968582;
	public static final int dialog_in                       = 2130968583;
	public static final int dialog_out                      = 2130968584;
}
