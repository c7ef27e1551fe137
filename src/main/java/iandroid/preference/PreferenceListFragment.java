/*
 * Abstract fragment that flattens the loader's root screen into one PreferenceListAdapter. Each
 * top-level category becomes a header row followed by its children's rows, and a trailing
 * CategoryHeader ends the list. While resumed, it listens to SharedPreferences, so changes to keys
 * that requested invalidation refresh the list. Row taps go to each item's own click handler.
 * rebuildList is called only from onCreateView.
 */
package iandroid.preference;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import iandroid.widget.ListView;
import iandroid.widget.settings.PreferenceListAdapter;
import iandroid.widget.preference.CategoryHeader;

import java.util.HashSet;
import java.util.Set;

public abstract class PreferenceListFragment extends PreferenceFragmentBase {

	PreferenceListAdapter adapter;
	
	/**
	 * Each listener is created once per fragment, so onPause unregisters the same instance that
	 * onResume registered.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new PreferenceItemClickListener(this);
	private SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener = new PreferenceChangeListener(this);

	protected PreferenceListFragment() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = (ListView) super.onCreateView(inflater, container, savedInstanceState);
		
		rebuildList();
		listView.setOnItemClickListener(itemClickListener);
		
		return listView;
	}

	public void setPreferencesResource(int resId) {
		getPreferenceManager().inflate(resId);
	}
	
	private PreferenceListAdapter ensureAdapter(ListView listView) {
		final ListAdapter currentListAdapter = listView.getAdapter();
		// Any other adapter type is replaced; an existing PreferenceListAdapter is reused, and the
		// caller clears it.
		if (currentListAdapter == null || !(currentListAdapter instanceof PreferenceListAdapter)) {
			adapter = new PreferenceListAdapter(getActivity());
			listView.setAdapter(adapter);
		} else {
			adapter = (PreferenceListAdapter) currentListAdapter;
		}
		return adapter;
	}

	private void rebuildList() {
		final PreferenceScreen root = getPreferenceManager().getRootScreen();
		final PreferenceListAdapter adapter = ensureAdapter(getListView());
		adapter.clear();

		// Cleared together with the adapter, so keys of preferences no longer listed stop
		// triggering invalidation.
		invalidatingKeys.clear();
		
		final int N = root.getPreferenceCount();
		for (int i = 0; i < N; i++) {
			Preference category = root.getPreference(i);
			// Top-level items that are not PreferenceCategory are skipped together with their
			// children.
			if (category instanceof PreferenceCategory) {
				PreferenceCategory group = (PreferenceCategory) category;
				adapter.add(group);
				final int M = group.getPreferenceCount();
				for (int j = 0; j < M; j++) {
					Preference pref = group.getPreference(j);
					pref.render(adapter);
					if (pref.needInvalidateList()) {
						invalidatingKeys.add(pref.getKey());
					}
				}
			}
		}
		
		adapter.add(new CategoryHeader());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(prefChangeListener);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(prefChangeListener);
	}
	
	Set invalidatingKeys = new HashSet();
	
	public void removePreferenceByKey(CharSequence key) {
		final PreferenceScreen root = getPreferenceManager().getRootScreen();
		// With an adapter, the first row whose key matches is removed from both the tree and the
		// adapter. Without one, the tree is searched recursively instead.
		if (adapter != null) {
			final int N = adapter.getCount();
			for (int i = 0; i < N; i++) {
				Object item = adapter.getItem(i);
				if (item instanceof Preference) {
					Preference pref = (Preference) item;
					if (key.equals(pref.key)) {
						root.removePreference(pref);
						adapter.remove(pref);
						break;
					}
				}
			}
		} else {
			Preference preference = root.findPreference(key);
			if (preference != null) {
				root.removePreference(preference);
			}
		}
	}

}
