/*
 * Resizes the moving icon view's buffer to one grid cell whenever the layout changes, then clears
 * that buffer.
 */
package com.elbelix.launcher;

class BufferSizeListener {

    final MovingIconView view;
    private final GridConfig layout;

    BufferSizeListener(MovingIconView view, GridConfig layout) {
        this.view = view;
        this.layout = layout;
    }

    void onLayoutChanged() {
        view.bufferWidth = layout.cellWidth;
        view.bufferHeight = layout.cellHeight;
        view.clearBuffer();
    }
}
