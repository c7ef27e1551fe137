/*
 * Adds a readiness check on top of IInterface, so implementations must also supply asBinder.
 */
package com.elbelix.launcher;

import android.os.IInterface;

public interface ThemeCallback extends IInterface {
    boolean isReady();
}
