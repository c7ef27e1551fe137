/*
 * Contract for an item with a current int value and its minimum and maximum bounds.
 */
package iandroid.widget.preference;

public interface SizedItem {
	int getMaxValue();
	int getValue();
	int getMinValue();
}
