/*
 * A preference that holds child preferences and keeps a ListView's adapter in step when children
 * are added or removed. Lookups and removals search nested groups recursively. Animated removal
 * collapses the row first and leaves the actual removal to RemovePreferenceTask.
 */
package iandroid.preference;

import android.content.Context;
import android.util.AttributeSet;

import iandroid.widget.ListView;
import iandroid.widget.animation.CollapseAnimation;
import iandroid.widget.settings.PreferenceListAdapter;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class PreferenceGroup extends Preference {

	List children = new Vector();
	/**
	 * While this is null, getAdapter returns null and every adapter update in this class is
	 * skipped.
	 */
	ListView listView;

	public PreferenceGroup(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}
	
	PreferenceListAdapter getAdapter() {
		return listView == null ? null : (PreferenceListAdapter) listView.getAdapter();
	}
	
	public void addPreference(Preference preference) {
		children.add(preference);
		preference.parent = this;
		
		if (listView != null) {
			PreferenceListAdapter adapter = (PreferenceListAdapter) listView.getAdapter();
			if (adapter != null) {
				int pos = adapter.getPosition(this);
				if (pos >= 0) {
					// Inserts after the group's row and its earlier children. If the group sits at
					// 4 and now has 3 children, the new row goes to index 7.
					adapter.insert(preference, pos + children.size());
				}
			}
		}
	}
	
	public int getPreferenceCount() {
		return children.size();
	}
	
	public Preference getPreference(int index) {
		return (Preference) children.get(index);
	}
	
	public Preference findPreference(CharSequence key) {
		if (key.equals(this.key)) {
			return this;
		}
		
		for (Iterator i = children.iterator(); i.hasNext();) {
			Preference pref = (Preference) i.next();
			if (pref instanceof PreferenceGroup) {
				pref = ((PreferenceGroup)pref).findPreference(key);
				if (pref != null) {
					return pref;
				}
			} else if (key.equals(pref.key)) {
				return pref;
			}
		}
		
		return null;
	}
	
	public boolean removePreference(Preference pref) {
		final boolean success = children.remove(pref);
		// When pref is not a direct child, the first nested group that removes it ends the search.
		if (!success) {
			for (Iterator i = children.iterator(); i.hasNext();) {
				Preference child = (Preference) i.next();
				if (child instanceof PreferenceGroup) {
					if (((PreferenceGroup)child).removePreference(pref)) {
						return true;
					}
				}
			}
			return false;
		}
		
		if (listView != null) {
			PreferenceListAdapter adapter = (PreferenceListAdapter) listView.getAdapter();
			if (adapter != null) {
				adapter.remove(pref);
			}
		}
		
		// Clearing parent stops later setText and setTitle calls from invalidating this group's
		// adapter.
		pref.parent = null;
		return true;
	}
    
	public boolean removePreferenceWithAnimation(Preference pref) {
		if (!children.contains(pref)) {
			for (Iterator i = children.iterator(); i.hasNext();) {
				Preference child = (Preference) i.next();
				if (child instanceof PreferenceGroup) {
					if (((PreferenceGroup)child).removePreferenceWithAnimation(pref)) {
						return true;
					}
				}
			}
			return false;				
		}
		
		// Without an adapter there is no row to animate, so nothing is removed and false is
		// returned.
		if (getAdapter() == null) {
			return false;
		}
		
		int position = getAdapter().getPosition(pref);
		if (position >= 0) {
			listView.dismissItem(position, new CollapseAnimation(), new RemovePreferenceTask(this, pref));
			return true;
		}
		return false;
	}
	
}
