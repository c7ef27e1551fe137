/*
 * Final class that holds only int constants naming layout resources. These cover list item layouts
 * and the complex_list_item family of row parts, plus dialog, dialog button and dialog edit-text
 * layouts. They also cover the preference category title and the preference rows combining header,
 * text, slider, switch and footer, along with the preference activity and content layouts and a
 * title bar.
 */
package net.norteza.res;

public final class LayoutRes {
	public static final int center_aligned_item             = 2130903040;
	/**
	 * Several complex_list_item layouts have same-named view ids in IdRes, but the values differ,
	 * so a layout constant cannot stand in for a view id.
	 */
	public static final int complex_list_item               = 2130903041;
	public static final int complex_list_item_edittext      = 2130903042;
	public static final int complex_list_item_footer_image  = 2130903043;
	public static final int complex_list_item_footer_text   = 2130903044;
	public static final int complex_list_item_header_image  = 2130903045;
	public static final int complex_list_item_hint          = 2130903046;
	public static final int complex_list_item_slider         = 2130903047;
	public static final int complex_list_item_switcher      = 2130903048;
	public static final int dialog                          = 2130903049;
	public static final int dialog_button                   = 2130903050;
	public static final int dialog_button_default           = 2130903051;
	public static final int dialog_edit_text                = 2130903052;
	public static final int pref_category_title             = 2130903057;
	public static final int pref_header_slider_footer       = 2130903058;
	public static final int pref_header_text_footer         = 2130903059;
	public static final int pref_header_text_switch         = 2130903060;
	public static final int pref_text                       = 2130903061;
	public static final int pref_text_slider                = 2130903062;
	public static final int pref_text_switch                = 2130903063;
	public static final int preference_activity              = 2130903064;
	public static final int preference_content              = 2130903065;
	public static final int simple_list_item_1              = 2130903068;
	public static final int titlebar                        = 2130903069;
}
