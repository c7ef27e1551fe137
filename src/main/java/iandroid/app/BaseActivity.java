package iandroid.app;

import android.app.Activity;
import android.app.FragmentManager;

public class BaseActivity extends Activity {

	public FragmentManager getSupportFragmentManager() {
		return getFragmentManager();
	}

}
