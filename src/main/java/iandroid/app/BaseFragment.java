package iandroid.app;

import android.app.Fragment;

public class BaseFragment extends Fragment {
}
