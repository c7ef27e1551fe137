/*
 * Item type combining an on/off switch state with main text.
 */
package iandroid.widget.preference;

public interface SwitchTextItem extends SwitchableItem, TextItem { }
