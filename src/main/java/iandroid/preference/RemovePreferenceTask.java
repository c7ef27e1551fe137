/*
 * Finishes an animated removal: it drops the preference from the adapter and the group's children
 * and clears its parent, but only while an adapter exists.
 */
package iandroid.preference;

class RemovePreferenceTask implements Runnable {

	final PreferenceGroup group;
	private final Preference preference;

	RemovePreferenceTask(PreferenceGroup group, Preference preference) {
		this.group = group;
		this.preference = preference;
	}

	@Override
	public void run() {
		if (group.getAdapter() != null) {
			group.getAdapter().remove(preference);
			group.children.remove(preference);
			preference.parent = null;
		}
	}

}
