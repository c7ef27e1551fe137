/*
 * Item type combining footer image and text, header image and min/current/max values.
 */
package iandroid.widget.preference;

public interface FullImageItem extends FooterImageItem, HeaderImageItem, SizedItem { }
