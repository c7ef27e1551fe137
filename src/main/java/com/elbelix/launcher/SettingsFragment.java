/*
 * Shows the preference screen from R.xml.pref. onCreate closes the host activity when the launcher
 * is missing or finishing, or when no presenter exists. Otherwise it attaches ExitClickListener to
 * the exitLauncher preference, whose click ends in rebuildList closing settings and the launcher.
 * The static onLogoResult handles the image picked with request code 1: it reads the file path
 * from MediaStore, decodes it, shrinks it so the longer side is at most 84dp, and stores it as the
 * logo. It shows toasts when decoding fails or memory runs out.
 */
package com.elbelix.launcher;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.widget.Toast;

import com.osilauncher.hd.R;

import iandroid.preference.Preference;
import iandroid.preference.PreferenceClickListener;
import iandroid.preference.PreferenceListFragment;

public class SettingsFragment extends PreferenceListFragment
{
    private WallpaperController controller;
    private Preference exitPreference;

    private PreferenceClickListener exitListener = new ExitClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setPreferencesResource(R.xml.pref);
        LauncherActivity launcher = ((Application) getActivity().getApplication()).getLauncher();
        if (launcher == null || launcher.isFinishing())
        {
            getActivity().finish();
        }
        else
        {
            controller = ((Application) getActivity().getApplication()).getPresenter();
            if (controller == null)
                getActivity().finish();
            else
            {
                // The pref resource must contain an exitLauncher key; a null result fails on the
                // next line.
                exitPreference = getPreferenceManager().findPreference("exitLauncher");
                exitPreference.setOnPreferenceClickListener(exitListener);
            }
        }
    }

    /**
     * getActivity still returns the activity after finish() because finishing happens later, so
     * the application lookup is valid.
     */
    final void rebuildList()
    {
        getActivity().finish();
        LauncherActivity launcher = ((Application) getActivity().getApplication()).getLauncher();
        if (launcher != null)
        {
            launcher.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (!onLogoResult(getActivity(), requestCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    /** The logo picked with request code 1 is stored; false for other request codes. */
    public static boolean onLogoResult(android.app.Activity activity, int requestCode, Intent data)
    {
        // With no launcher, every request code counts as handled and nothing is stored.
        LauncherActivity launcher = ((Application) activity.getApplication()).getLauncher();
        if (launcher == null)
            return true;

        switch (requestCode)
        {
            case 1:
                if (data == null || data.getData() == null)
                    break;
                Cursor cursor = activity.getContentResolver().query(data.getData(), new String[]
                                { MediaStore.Images.ImageColumns.DATA }, null, null, null);
                if (cursor != null)
                {
                    try
                    {
                        // An empty cursor breaks out of the switch; the finally block still closes
                        // it.
                        if (!cursor.moveToNext())
                            break;
                        System.gc();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = BitmapUtils.decodeFile(cursor.getString(0), options);
                        if (bitmap != null)
                        {
                            // Target size is 84dp in pixels; the longer side is scaled down to it,
                            // keeping the ratio. Example at 2x density (168px): 1000x500 becomes
                            // 168x84, and 300x600 becomes 84x168. An image within 168px on both
                            // sides is stored unchanged.
                            int size = Math.round(TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, 84.0f, activity.getResources().getDisplayMetrics()));
                            if (bitmap.getWidth() > size && bitmap.getWidth() >= bitmap.getHeight())
                            {
                                bitmap = BitmapUtils.scaleBitmap(bitmap, size,
                                        Math.round(size * ((float) bitmap.getHeight() / bitmap.getWidth())), true);
                            }
                            else if (bitmap.getHeight() > size && bitmap.getHeight() >= bitmap.getWidth())
                            {
                                bitmap = BitmapUtils.scaleBitmap(bitmap,
                                        Math.round(size * ((float) bitmap.getWidth() / bitmap.getHeight())), size, true);
                            }
                            IconDatabase.getInstance(launcher).setLogo(bitmap);

                        }
                        else
                        {
                            Toast.makeText(launcher, R.string.message_wrong_file, Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (OutOfMemoryError error)
                    {
                        Toast.makeText(launcher, R.string.message_image_too_large, Toast.LENGTH_SHORT).show();
                    }
                    finally
                    {
                        cursor.close();
                    }
                }
                break;
            default:
                return false;
        }
        // Request code 1 is reported handled whether or not a logo was stored.
        return true;
    }
}
