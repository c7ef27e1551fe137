/*
 * Hands the folder's blurred background, clip rect and skipTitle flag to its pending callback,
 * then clears the callback so a later run does nothing.
 */
package com.elbelix.launcher;

class FolderOpenRunnable implements Runnable
{
    final AnimationOpenFolder folder;

    FolderOpenRunnable(AnimationOpenFolder folder)
    {
		super();
		this.folder = folder;
	}


	@Override
	public void run()
	{
        if (folder.callback != null)
        {
            folder.callback.onBitmapReady(folder.blurredBackground, folder.clipRect, folder.skipTitle);
            folder.callback = null;
        }
	}
}
