/*
 * Item type combining min/current/max values with main text.
 */
package iandroid.widget.preference;

public interface SizedTextItem extends SizedItem, TextItem { }
