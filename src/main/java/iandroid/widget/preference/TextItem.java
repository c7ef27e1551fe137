/*
 * Contract for an item that supplies its main text string.
 */
package iandroid.widget.preference;

public interface TextItem {
	String getItemText();
}
