package com.elbelix.launcher;

/**
 * Single-method notification with no arguments and no result.
 */
public interface Callback
{
    /**
     * Performs the callback action.
     */
     void onFinished();
}
