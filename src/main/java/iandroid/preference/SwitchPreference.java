/*
 * A preference shown with an on/off switch whose state is the persisted boolean, defaulting to the
 * XML defaultValue or false. Toggling persists the new state and then forwards the change to an
 * optional listener. isEnabled returns false while isSwitchEnabled returns true, so the row
 * reports itself disabled while the switch stays active.
 */
package iandroid.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import iandroid.widget.preference.Enableable;
import iandroid.widget.preference.SwitchTextItem;

public class SwitchPreference extends Preference implements CompoundButton.OnCheckedChangeListener, Enableable, SwitchTextItem {

	private boolean defValue;
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

	public SwitchPreference(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		if (attrs != null) {
			TypedArray a = ctx.obtainStyledAttributes(attrs, new int[] { android.R.attr.defaultValue });
			defValue = a.getBoolean(0, false);
			a.recycle();
		}
	}

	@Override
	public boolean isSwitchOn() {
		return getPersistedBoolean(defValue);
	}

	@Override
	public void setSwitch(boolean checked) {
		persistBoolean(checked);
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	public boolean isSwitchEnabled() {
		return true;
	}
	
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		this.onCheckedChangeListener = listener;
	}
	
	@Override
	public String getItemText() {
		return getTitle();
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// persistBoolean writes only when the stored value differs.
		persistBoolean(isChecked);
		if (onCheckedChangeListener != null) {
			onCheckedChangeListener.onCheckedChanged(button, isChecked);
		}
	}
	
}
