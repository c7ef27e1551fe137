/*
 * Represents a saved shortcut identified by a numeric id. Its title is looked up by that id in the
 * launcher's icon repository, and its Intent is rebuilt from a marshalled Parcel byte array.
 * Equality and hashing use only the id. It reports empty package and class names and never matches
 * a package/class lookup.
 */
package net.norteza.ilauncher.pages;

import android.content.Intent;
import android.os.Parcel;

import com.elbelix.launcher.Application;
import com.elbelix.launcher.LauncherActivity;

public class IntentItem extends AppItem {

    public long id;

    public IntentItem() {
        // -1 marks an item that has no stored id yet.
        id = -1L;
    }

    @Override
    protected String loadName(boolean force) {
        LauncherActivity app = Application.getInstance().getLauncher();
        if (app != null) {
            return app.controller.getIconRepository().getShortcutTitle(id);
        } else {
            return null;
        }
    }

    @Override
    public int hashCode() {
        // The hash is computed once and cached; an id whose mixed value comes out as 0 is
        // recomputed on every call.
        if (cachedHash == 0) {
        	long hc = id;
             cachedHash = (int) (hc ^ (hc >>> 32)) ^ 0xADBF5C8B;
        }
        return cachedHash;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = true;
        if (this != obj) {
            // A boxed Long with the same id counts as equal, so an item can be compared directly
            // against a stored id.
            if (obj instanceof Long) {
                equal = id == ((Long)obj).longValue();
            } else if (obj instanceof IntentItem) {
                equal = id == ((IntentItem)obj).id;
            } else {
                equal = false;
            }
        }
        return equal;
    }

    @Override
    public boolean matches(String packageName, String className) {
        return false;
    }

    @Override
    public String getClassName() {
        return "";
    }

    @Override
    public String getPackageName() {
        return "";
    }

    public void restoreIntent(byte[] data) {
        Parcel p = Parcel.obtain();
        try {
            p.unmarshall(data, 0, data.length);
            // The read position is reset to the start so that the Intent is read from the first
            // marshalled byte.
            p.setDataPosition(0);
            try {
                intent = Intent.CREATOR.createFromParcel(p);
            } catch (Throwable e) {
                // Any failure while rebuilding the Intent leaves intent null, and the Parcel is
                // still recycled by the finally block.
                intent = null;
            }
        } finally {
            p.recycle();
        }
    }
}
