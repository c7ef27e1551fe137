/*
 * Fragment base that creates a PreferenceLoader from the activity in onCreate and inflates a
 * ListView as its whole view. Subclasses reach the loader, its SharedPreferences and the list
 * through the accessors. getListView returns null until onCreateView has run, and
 * getSharedPreferences needs onCreate to have run first.
 */
package iandroid.preference;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import iandroid.app.BaseFragment;
import iandroid.widget.ListView;
import net.norteza.res.LayoutRes;

public class PreferenceFragmentBase extends BaseFragment {

	private ListView listView;
	private PreferenceLoader preferenceManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		preferenceManager = new PreferenceLoader(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = (ListView) inflater.inflate(LayoutRes.preference_content, container, false);
		return listView;
	}
	
	protected ListView getListView() {
		return listView;
	}

	public PreferenceLoader getPreferenceManager() {
		return preferenceManager;
	}
	
	public SharedPreferences getSharedPreferences() {
		return preferenceManager.getSharedPreferences();
	}
	
}
