/*
 * A preference group shown as a category header row, titled with the group's title and reporting a
 * category height of 0.
 */
package iandroid.preference;

import android.content.Context;
import android.util.AttributeSet;

import iandroid.widget.preference.CategoryItem;

public class PreferenceCategory extends PreferenceGroup implements CategoryItem {

	public PreferenceCategory(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}

	@Override
	public String getCategoryTitle() {
		return getTitle();
	}

	@Override
	public int getCategoryHeight() {
		return 0;
	}

}
