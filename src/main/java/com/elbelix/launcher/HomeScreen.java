/*
 * The interface through which the launcher's controller reaches the screen it drives: the activity
 * and context, the pages and their scroll position, the dock, folders and the folder title, drag
 * control, input blocking, page scrolling, wallpaper and colour mode. Several methods take a
 * Runnable, through which callers chain the next step.
 */
package com.elbelix.launcher;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import iandroid.ipc.ISnapshotProvider;

import net.norteza.ilauncher.drag.IconDragger;
import net.norteza.ilauncher.pages.PageContainer;
import net.norteza.ilauncher.paging.PagedView;

public interface HomeScreen {
	Activity getActivity();

	Context getContext();

	int getState();

	int getLayoutMode();

	ISnapshotProvider getSnapshotProvider();

	int getScreenCount();

	int getPageWidth();

	int getScrollOffset();

	int getPageCount();

	boolean hasPages();

	/**
	 * Pages are looked up by index, and indexOfPageView maps a page back to its index.
	 */
	PagedView getPageView(int index);

	int indexOfPageView(PagedView page);

	int getCurrentPageIndex();

	boolean isPageVisible(int index);

	PagedView getHoverPage();

	PagedView addPage();

	void removePage(int index);

	void updatePages(boolean animate);

	void updatePageIndicator();

	DockBar getDockBar();

	int getDockTop();

	void updateDock(boolean animate);

	PageManager getPageManager();

	void openFolder(PageContainer folder, IconSlot slot, Runnable onDone);

	void closeFolder(boolean animate, Runnable onDone);

	void updateFolderView();

	void setTitleEditable(boolean editable);

	String getFolderTitle();

	void restoreFolderTitle(String title);

	IconDragger getDragController();

	void setInteractive(boolean interactive);

	boolean isBusy();

	boolean isAddDisabled();

	boolean isActive();

	void scrollToNext(int velocity, int mode, Runnable onDone);

	void scrollToPrevious(int velocity, int mode, Runnable onDone);

	void onRestoreFinished();

	void setWallpaperDrawable(Drawable drawable);

	void setColorMode(int colorMode);

	void refresh();
}
