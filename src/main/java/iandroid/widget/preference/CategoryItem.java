/*
 * Contract for a preference category exposing its title text and height.
 */
package iandroid.widget.preference;

public interface CategoryItem {
	String getCategoryTitle();
	int getCategoryHeight();
}
