/*
 * Holds a stored item's location and folder id, as getItemPosition reads them.
 */
package com.elbelix.launcher;

public class ItemPosition {

    public int location;
    public long folder;

}
