/*
 * An AsyncTask whose background step does nothing and returns null.
 */
package com.elbelix.launcher;

import android.os.AsyncTask;

public class NullAsyncTask extends AsyncTask<Void, Void, Void> {

	@Override
	protected Void doInBackground(Void... arg0) {
		return null;
	}

}
