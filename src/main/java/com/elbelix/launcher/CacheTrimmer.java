package com.elbelix.launcher;

/**
 * Frees cached bitmaps when an allocation runs out of memory (BitmapUtils).
 */
public interface CacheTrimmer {
    void releaseMemory();
}
