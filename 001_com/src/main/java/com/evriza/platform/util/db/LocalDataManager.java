package com.evriza.platform.util.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A local SQLite database of Entry tables. Subclasses name the tables in
 * {@link #getTableClazz()}; the tables are created when the database is first opened, and
 * dropped and created again when the version changes (the data is a local cache).
 */
public abstract class LocalDataManager {

    protected final SQLiteOpenHelper mDbHelper;
    private final Map<Class<? extends Entry>, EntrySchema> schemas = new HashMap<>();

    protected LocalDataManager(Context context, String dbName, int version) {
        mDbHelper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Class<? extends Entry> clazz : getTableClazz()) {
                    getEntrySchema(clazz).createTable(db);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                for (Class<? extends Entry> clazz : getTableClazz()) {
                    getEntrySchema(clazz).dropTable(db);
                }
                onCreate(db);
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                onUpgrade(db, oldVersion, newVersion);
            }
        };
    }

    /**
     * The Entry classes whose tables this database holds.
     */
    protected abstract List<Class<? extends Entry>> getTableClazz();

    protected synchronized EntrySchema getEntrySchema(Class<? extends Entry> clazz) {
        EntrySchema schema = schemas.get(clazz);
        if (schema == null) {
            schema = new EntrySchema(clazz);
            schemas.put(clazz, schema);
        }
        return schema;
    }

    protected EntrySchema getEntrySchema(Entry entry) {
        return getEntrySchema(entry.getClass());
    }

    /**
     * Stores the entry and returns its row id (-1 on failure).
     */
    public long insert(Entry entry) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        return getEntrySchema(entry).insertOrReplace(db, entry);
    }

    /**
     * Stores all entries in one transaction.
     */
    public void insert(List<? extends Entry> entries) {
        if (entries == null || entries.isEmpty()) {
            return;
        }
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Entry entry : entries) {
                insert(entry);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public <T extends Entry> List<T> queryAll(Class<T> clazz) {
        return queryBySelectionArgs(clazz, null, null);
    }

    /**
     * The rows that match the selection (with ? for each of the arguments), oldest first.
     */
    public <T extends Entry> List<T> queryBySelectionArgs(Class<T> clazz, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        EntrySchema schema = getEntrySchema(clazz);
        Cursor cursor = schema.queryBySelectionArgs(db, selection, selectionArgs);
        try {
            return schema.toEntries(cursor);
        } finally {
            cursor.close();
        }
    }

    public void deleteAll(Class<? extends Entry> clazz) {
        getEntrySchema(clazz).deleteAll(mDbHelper.getWritableDatabase());
    }

    public synchronized void close() {
        mDbHelper.close();
    }
}
