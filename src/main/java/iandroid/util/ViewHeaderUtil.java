package iandroid.util;

import android.view.View;

public class ViewHeaderUtil {

	public static void setup(View view, boolean layerEnabled) {
		setLayerEnabled(view, layerEnabled);
	}

	public static void setLayerEnabled(View view, boolean enabled) {
		view.setLayerType(enabled ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE, null);
	}

}
