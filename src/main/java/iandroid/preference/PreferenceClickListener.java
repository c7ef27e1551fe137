/*
 * Callback that Preference.onPreferenceClick notifies with the clicked preference.
 */
package iandroid.preference;

public interface PreferenceClickListener {

	public boolean onPreferenceClicked(Preference preference);
	
}
