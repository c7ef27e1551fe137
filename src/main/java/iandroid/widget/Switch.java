/*
 * Checkbox styled as a switch. Every constructor sets the switch background as its button image
 * and reads its minimum size from dimension resources.
 */
package iandroid.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class Switch extends CheckBox {

	public Switch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		applyStyle();
	}

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);

		applyStyle();
	}

	public Switch(Context context) {
		super(context);

		applyStyle();
	}

	private void applyStyle() {
		Resources r = this.getResources();
		this.setButtonDrawable(net.norteza.res.DrawableRes.switch_background);
		// getDimension returns pixels as a float, and the cast truncates, e.g. 50.7 becomes 50.
		this.setMinimumWidth((int) r.getDimension(net.norteza.res.DimenRes.switch_min_width));
		this.setMinimumHeight((int) r.getDimension(net.norteza.res.DimenRes.switch_min_height));
	}
}
