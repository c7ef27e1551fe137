/*
 * Contract for an item that supplies its footer text string.
 */
package iandroid.widget.preference;

public interface FooterTextItem {
	String getItemFooterText();
}
