/*
 * Item type combining footer text, header image and main text.
 */
package iandroid.widget.preference;

public interface FooterHeaderTextItem extends FooterTextItem, HeaderImageItem, TextItem { }
