/*
 * Hosts preference fragments in a fixed container layout and ties a StatusBarController to the
 * activity lifecycle. The controller is created and registered in onCreate, acquired in onStart,
 * released in onStop, and destroyed before super.onDestroy. createHelper is public and static and
 * takes any Activity, so it builds the same configured controller for callers outside this class.
 */
package iandroid.preference;

import android.app.Activity;
import android.os.Bundle;

import iandroid.app.BaseActivity;
import iandroid.app.BaseFragment;
import iandroid.ipc.StatusBarController;
import net.norteza.res.IdRes;
import net.norteza.res.LayoutRes;

public class PreferenceActivity extends BaseActivity {

	private StatusBarController helper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.preference_activity);
		
		helper = createHelper(this);
        helper.registerWithService();
	}
	
	protected void showFragment(BaseFragment fragment) {
		// Fragments are added rather than replaced, so repeated calls place several fragments in
		// the same container.
		getSupportFragmentManager().beginTransaction().add(IdRes.preference_container, fragment).commit();
	}
	
    public static StatusBarController createHelper(Activity activity) {
		final StatusBarController helper = new StatusBarController(activity);
		helper.setBackgroundColor(0xFFF7F7F7);
		helper.setColorMode(1);
		return helper;
    }

    @Override
    protected void onStart() {
        super.onStart();
        helper.acquire();
    }

    @Override
    protected void onStop() {
        super.onStop();
        helper.release();
    }
    
    @Override
    protected void onDestroy() {
        helper.onDestroy();
        super.onDestroy();
    }
}
