/*
 * Creates and migrates the SQLite database that IconDatabase reads and writes. SQLiteOpenHelper
 * calls onCreate on a first open and onUpgrade when the stored version is lower. Both build tables
 * through the same create helpers. created records whether onCreate ran, including after a wipe in
 * onUpgrade.
 */
package com.elbelix.launcher;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class LauncherDbHelper extends SQLiteOpenHelper {

	private boolean created = false;

	public LauncherDbHelper(Context context) {
		// Database name and schema version 8; raising the version sends existing databases through
		// onUpgrade.
		super(context, "iLauncher", null, 8);
	}

	public boolean isCreated() {
		return created;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		created = true;
		createApplicationsTable(db);
		db.execSQL("create table " + "folders" + " (" + "id integer primary key autoincrement not null, " + "title varchar not null, " + "location int default -1," + "cachedContent blob default null" + ")");
		db.execSQL("create table " + "shortcuts" + " (" + "id integer primary key autoincrement not null, " + "title varchar not null, " + "location int default -1, " + "icon blob not null, " + "intent blob not null, " + "folder int default -1" + ")");
		createAppTypesTable(db);
		createPreferencesTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Cases fall through, so each migration step runs from the old version upward: from 4,
		// appTypes and preferences are created, cachedContent is added, and cached icons and
		// folder contents are cleared.
		switch (oldVersion) {
		case 1:
			db.execSQL("create table " + "shortcuts" + " (" + "id integer primary key autoincrement not null, " + "title varchar not null, " + "location int default -1, " + "icon blob not null, "
					+ "intent blob not null, " + "folder int default -1" + ")");
			// fall through
		case 2:
		case 3:
			db.execSQL("alter table applications add column iconCachedVersion int default -1");
			db.execSQL("alter table applications add column titleCachedVersion int default -1");
		case 4:
			createAppTypesTable(db);
			createPreferencesTable(db);
		case 5:
			db.execSQL("alter table folders add column cachedContent blob default null");
		case 6:
		case 7:
			IconDatabase.clearAppIcons(db);
			IconDatabase.clearFolderContents(db);
			break;
		default:
			// a version the chain above does not know: start afresh
			db.execSQL("drop table if exists " + "applications");
			db.execSQL("drop table if exists " + "folders");
			db.execSQL("drop table if exists " + "shortcuts");
			db.execSQL("drop table if exists " + "appTypes");
			db.execSQL("drop table if exists " + "preferences");
			onCreate(db);
		}
	}

	private void createApplicationsTable(SQLiteDatabase db) {
		db.execSQL("create table " + "applications" + " (" + "package varchar not null, " + "activity varchar not null, " + "location int not null, " + "icon blob default null, "
				+ "folder int default -1, " + "title varchar default null, " + "dead int default 0," + "iconCachedVersion int default -1," + "titleCachedVersion int default -1,"
				+ "primary key (package, activity)" + ");");
	}

	private void createAppTypesTable(SQLiteDatabase db) {
		// type is the primary key, so a type maps to at most one activity.
		db.execSQL("create table " + "appTypes" + "(" + "type varchar primary key not null," + "package varchar not null," + "activity varchar not null" + ")");
	}

	private void createPreferencesTable(SQLiteDatabase db) {
		db.execSQL("create table " + "preferences" + "(" + "key varchar primary key not null," + "value blob default null" + ")");
	}

}
