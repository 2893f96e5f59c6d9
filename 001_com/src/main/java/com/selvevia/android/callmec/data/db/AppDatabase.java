/*
 * Keeps the app's single local SQLite database, callmec.db, built on LocalDataManager, with tables
 * for the ad display log, city and take-car entries. getInstance creates the one instance lazily
 * under a class lock. close drops that instance, so the next getInstance builds a fresh one. Each
 * read and write opens the helper's writable database and goes through the schema the base class
 * keeps for the entry's class.
 */
package com.selvevia.android.callmec.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evriza.platform.util.db.Entry;
import com.evriza.platform.util.db.LocalDataManager;
import com.selvevia.android.callmec.data.api.beans.TakeCarBean;
import com.selvevia.android.callmec.data.entry.AdDispLog;
import com.selvevia.android.callmec.data.info.CityInfo;

import java.util.ArrayList;
import java.util.List;

public class AppDatabase extends LocalDataManager {

    private static AppDatabase sInstance;

    private AppDatabase(Context context) {
        super(context, "callmec.db", 4);
    }

    public static AppDatabase getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AppDatabase.class) {
                if (sInstance == null) {
                    sInstance = new AppDatabase(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * selection is placed into the statement as written, with no arguments bound, so a caller
     * passes a full condition such as "id = 5".
     */
    public void deleteWhere(Class<? extends Entry> clazz, String selection) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String sql = "delete from " + getEntrySchema(clazz).getTableName() + " where " + selection;
        db.execSQL(sql);
    }

    @Override
    public long insert(Entry b) {
        // A null entry is not written and is reported as -1.
        if (b == null) {
            return -1;
        }

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        return getEntrySchema(b).insertOrReplace(db, b);
    }

    @Override
    protected List<Class<? extends Entry>> getTableClazz() {
        List<Class<? extends Entry>> classes = new ArrayList<>();
        classes.add(AdDispLog.class);
        classes.add(CityInfo.class);
        classes.add(TakeCarBean.class);

        return classes;
    }

    @Override
    public void close() {
        super.close();

        // Cleared after the base close, so a later getInstance does not hand back the closed
        // instance.
        sInstance = null;
    }

    public boolean hasRecord(Entry entry, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        Cursor cursor = getEntrySchema(entry).queryBySelectionArgs(db, selection, selectionArgs);
        // True when at least one row matches selection with its arguments.
        boolean flag = cursor != null && cursor.getCount() != 0;
        cursor.close();

        return flag;
    }
}
