/*
 * Supplies a View for a list position, given the convertView passed in.
 */
package iandroid.widget.settings;

import android.view.View;

public interface ItemViewProvider {


	View getItemView(int position, View convertView);

}
