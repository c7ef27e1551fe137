/*
 * Final class that holds only int constants, one for each dimension resource name. These cover a
 * clear-button text size, preference category title margins and heights, preference item margins,
 * minimum height and text size, and the switch minimum width and height.
 */
package net.norteza.res;

public final class DimenRes {
	public static final int clear_button_text_size          = 2131230720;
	public static final int pref_category_title_margin_bottom = 2131230730;
	public static final int pref_category_title_margin_left = 2131230729;
	public static final int pref_default_category_title_empty_height = 2131230727;
	public static final int pref_default_category_title_height = 2131230728;
	public static final int pref_header_image_text_item_margin_left = 2131230725;
	public static final int pref_item_min_height            = 2131230723;
	public static final int pref_item_text_size             = 2131230726;
	public static final int pref_text_only_item_margin_left = 2131230724;
	public static final int switch_min_height               = 2131230722;
	public static final int switch_min_width                = 2131230721;
}
