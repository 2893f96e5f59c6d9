/*
 * Local SQLite store for log records waiting to be uploaded, built on the platform
 * LocalDataManager. It registers the GMSOperator and Location tables, hands out one shared
 * instance, and deletes uploaded rows by id after PushRemoteLogs gets a successful response.
 */
package com.selvevia.android.callmec.log.sys.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.evriza.platform.util.db.Entry;
import com.evriza.platform.util.db.EntrySchema;
import com.evriza.platform.util.db.LocalDataManager;
import com.selvevia.android.callmec.log.sys.model.GMSOperator;
import com.selvevia.android.callmec.log.sys.model.Location;

import java.util.ArrayList;
import java.util.List;

public class LogDataManager extends LocalDataManager {

    private static final String DB_NAME = "log_data";
    public static final int DATABASE_VERSION = 1;
    private static LogDataManager mInstance;

    protected LogDataManager(Context context) {
        this(context, DB_NAME, DATABASE_VERSION);
    }

    protected LogDataManager(Context context, String db,
            int version) {
        super(context, db, version);
    }

    /**
     * Double-checked lazy creation: the first caller's context builds the instance, and later
     * contexts are ignored until close resets it.
     */
    public static LogDataManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (LogDataManager.class) {
                if (mInstance == null) {
                    mInstance = new LogDataManager(context);
                }
            }
        }
        return mInstance;
    }

    @Override
    protected List<Class<? extends Entry>> getTableClazz() {
        List<Class<? extends Entry>> list = new ArrayList<>();
        list.add(GMSOperator.class);
        list.add(Location.class);
        return list;
    }

    public static String[] getSelectionArgs(List<Entry> entries) {
        String[] selectionArgs = new String[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            selectionArgs[i] = String.valueOf(entries.get(i).id);
        }
        return selectionArgs;
    }

    /**
     * selectionArgs must be a comma-separated id list, pasted straight into the SQL, e.g. "4,7"
     * gives delete from the table where _id in (4,7).
     */
    public void deleteById(Class<? extends Entry> clazz, String selectionArgs){
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        EntrySchema entrySchema = getEntrySchema(clazz);
        String sql = "delete from " + entrySchema.getTableName()
                + " where " + BaseColumns._ID + " in (" + selectionArgs + ")";
        entrySchema.execSql(db, sql);
    }


    @Override
    public synchronized void close() {
        super.close();
        mInstance = null;
    }
}
