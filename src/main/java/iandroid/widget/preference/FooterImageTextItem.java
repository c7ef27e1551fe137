/*
 * Item type combining footer image and text, header image and main text.
 */
package iandroid.widget.preference;

public interface FooterImageTextItem extends FooterImageItem, HeaderImageItem, TextItem { }
