/*
 * Delegates schema work to Migration objects that subclasses register in registerMigrations, which
 * the constructor calls. onCreate runs every migration's create, then every afterCreate, in
 * registration order. onUpgrade hands the old and new version to each migration. onCreated and
 * onUpgraded run after all migrations, and onOpen turns on foreign keys for writable connections.
 */
package com.welvelix.common.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvelix.common.Logger;

import java.util.LinkedList;
import java.util.List;

public abstract class DatabaseHelper extends SQLiteOpenHelper {
	
    private static final Logger LOGGER = new Logger(DatabaseHelper.class.getSimpleName());
    
    private final List<Migration> migrations = new LinkedList<Migration>();
    
	public DatabaseHelper(Context context, String dbName, int versionNumber) {
		super(context, dbName, null, versionNumber);
		
    	// Runs inside the superclass constructor, before any subclass field initialisers or
    	// constructor body. migrations is already set because this class's initialisers run before
    	// this line.
    	registerMigrations();
	}
	
	protected abstract void registerMigrations();
	
	protected void addMigration(Migration migration)
	{
		migrations.add(migration);
	}
	
	protected void onCreated()
	{
		// Overridable by derived classes to provide callback.
	}
	
	protected void onUpgraded()
	{
		// Overridable by derived classes to provide callback.
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LOGGER.logDebug("DataHelper.OpenHelper onCreate database");

		for (Migration migration : migrations) {
			migration.create(db);
		}

		// A separate second loop ensures every afterCreate sees the tables created by all
		// migrations, not just the ones registered before it.
		for (Migration migration : migrations) {
			migration.afterCreate(db);
		}
		
		onCreated();
	}

	/* Enable foreign key support */
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		if (!db.isReadOnly()) {
			enableForeignKeys(db);
		}		
	}

	private void enableForeignKeys(SQLiteDatabase db) {
		db.execSQL("PRAGMA foreign_keys=ON;");
		//Verify foreign keys are turned on. 1 = on.
		Cursor cursor = db.rawQuery("PRAGMA foreign_keys", null);
		if (cursor.moveToFirst())
			LOGGER.logDebug("SQLite foreign key support (1 is on, 0 is off): " + cursor.getInt(0));
		else
			LOGGER.logDebug("SQLite foreign key support NOT AVAILABLE");

		if (!cursor.isClosed()) {
			cursor.close();
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LOGGER.logDebug("SQLiteOpenHelper onUpgrade - oldVersion:" + oldVersion + " newVersion:" + newVersion);

		// Every migration gets the full version span and must decide for itself which steps apply.
		// For example, moving from 2 to 4 calls each one once with (2, 4).
		for (Migration migration : migrations) {
			migration.upgrade(db, oldVersion, newVersion);
		}
		
		onUpgraded();
	}
	
	public interface Migration
	{
		void create(SQLiteDatabase database);
		
		void afterCreate(SQLiteDatabase database);
		
		void upgrade(SQLiteDatabase database, int oldVersion, int newVersion);
	}

	/**
	 * Supplies an empty afterCreate so that subclasses implement only create and upgrade.
	 */
	public static abstract class SchemaMigrator implements Migration {
		@Override
		public void afterCreate(SQLiteDatabase database) {
		}
	}
}
