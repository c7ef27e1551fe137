/*
 * Item type combining a header image with switchable state and text.
 */
package iandroid.widget.preference;

public interface ImageSwitchItem extends HeaderImageItem, SwitchTextItem { }
