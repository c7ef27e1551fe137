/*
 * Data for one search result row: a title and two detail strings.
 */
package com.elbelix.launcher;

public class SearchItem
{
	public String title;
	public String details;
    public String details2;
}
