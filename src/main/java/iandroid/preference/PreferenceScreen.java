/*
 * A PreferenceGroup type used as the tree's root screen, adding no behavior of its own.
 */
package iandroid.preference;

import android.content.Context;
import android.util.AttributeSet;

public class PreferenceScreen extends PreferenceGroup {
	
	public PreferenceScreen(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}
	
}
