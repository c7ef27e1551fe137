/*
 * Declares setting an int size on a given view and reading one back.
 */
package iandroid.widget.animation;

import android.view.View;

public interface ViewSizer {
	
	void setSize(View v, int size);
	int getSize();
	
}
