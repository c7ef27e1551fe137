/*
 * Mutable grid sizes, all starting at zero; the layout observer compares and updates columns.
 */
package com.elbelix.launcher;

class CellMetrics {

    public long columns = 0;
    public int rows = 0;
    public float cellWidth = 0;
    public int iconSize = 0;
    public float cellHeight = 0;
}
