/*
 * Maps one Entry subclass to a SQLite table by reflection: the constructor collects the storable
 * fields as columns once, and createTable, toValues and toEntries all work from that one list, so
 * the table, the values written and the fields read share names and types. The _id column is kept
 * apart from the fields and goes through Entry.id.
 */
package com.evriza.platform.util.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The table of one Entry class: its name, its columns (found by reflection, see Entry) and the
 * statements that read and write it. Values always go to SQLite as parameters.
 */
public class EntrySchema {

    private final Class<? extends Entry> clazz;
    /**
     * The simple class name, so two Entry classes with the same simple name in different packages
     * share one table.
     */
    private final String tableName;
    /**
     * Columns in discovery order: the entry class's own fields first, then each superclass's, up
     * to Entry.
     */
    private final List<ColumnInfo> columns = new ArrayList<>();

    private static final class ColumnInfo {
        final String name;
        final Field field;
        final String sqlType;

        ColumnInfo(String name, Field field, String sqlType) {
            this.name = name;
            this.field = field;
            this.sqlType = sqlType;
        }
    }

    public EntrySchema(Class<? extends Entry> clazz) {
        this.clazz = clazz;
        this.tableName = clazz.getSimpleName();
        // From the entry class up to (not including) Entry, so a subclass's field wins over a
        // parent's field of the same column name.
        List<String> names = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Entry.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Static, transient and synthetic fields, and fields carrying any annotation
                // simply named Transient, are not columns.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                        || field.isSynthetic() || isMarkedTransient(field)) {
                    continue;
                }
                String sqlType = sqlTypeOf(field.getType());
                // A field of any other type, such as a List or a Date, is not stored.
                if (sqlType == null) {
                    continue;
                }
                Entry.Column column = field.getAnnotation(Entry.Column.class);
                String name = column != null ? column.value() : field.getName();
                // A field named _id, by name or annotation, is skipped because Entry.id fills that
                // column; a repeated name keeps the first field found, which is the subclass's.
                if (BaseColumns._ID.equals(name) || names.contains(name)) {
                    continue;
                }
                field.setAccessible(true);
                names.add(name);
                columns.add(new ColumnInfo(name, field, sqlType));
            }
        }
    }

    private static boolean isMarkedTransient(Field field) {
        for (Annotation annotation : field.getAnnotations()) {
            // Matches on the simple name only, so a Transient annotation from any package counts,
            // as long as it is kept at runtime.
            if ("Transient".equals(annotation.annotationType().getSimpleName())) {
                return true;
            }
        }
        return false;
    }

    private static String sqlTypeOf(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    public String getTableName() {
        return tableName;
    }

    public void createTable(SQLiteDatabase db) {
        // Example: a class Note with a String title and an int count gives CREATE TABLE IF NOT
        // EXISTS Note (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, count INTEGER).
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName)
                .append(" (").append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (ColumnInfo column : columns) {
            sql.append(", ").append(column.name).append(' ').append(column.sqlType);
        }
        sql.append(')');
        db.execSQL(sql.toString());
    }

    public void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    public void execSql(SQLiteDatabase db, String sql) {
        db.execSQL(sql);
    }

    /**
     * Stores the entry; an entry that already has an id replaces its row. The new row id is set
     * on the entry and returned (-1 on failure).
     */
    public long insertOrReplace(SQLiteDatabase db, Entry entry) {
        ContentValues values = toValues(entry);
        // An id of 0 leaves _id out so SQLite assigns a new one; a set id makes CONFLICT_REPLACE
        // delete the row holding that id and insert this one.
        if (entry.id != 0) {
            values.put(BaseColumns._ID, entry.id);
        }
        long rowId = db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (rowId != -1) {
            entry.id = rowId;
        }
        return rowId;
    }

    public Cursor queryBySelectionArgs(SQLiteDatabase db, String selection, String[] selectionArgs) {
        // A null column list selects every column; rows come back ordered by _id ascending.
        return db.query(tableName, null, selection, selectionArgs, null, null, BaseColumns._ID);
    }

    public int deleteAll(SQLiteDatabase db) {
        return db.delete(tableName, null, null);
    }

    /**
     * Reads every row of the cursor into a new entry.
     */
    public <T extends Entry> List<T> toEntries(Cursor cursor) {
        List<T> list = new ArrayList<>();
        // A null cursor gives an empty list.
        if (cursor == null) {
            return list;
        }
        int idIndex = cursor.getColumnIndex(BaseColumns._ID);
        while (cursor.moveToNext()) {
            T entry = newEntry();
            if (idIndex != -1) {
                entry.id = cursor.getLong(idIndex);
            }
            for (ColumnInfo column : columns) {
                // Columns are looked up by name, so a cursor without a column leaves that field at
                // the value the constructor gave it.
                int index = cursor.getColumnIndex(column.name);
                if (index != -1) {
                    readColumn(cursor, index, column.field, entry);
                }
            }
            list.add(entry);
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private <T extends Entry> T newEntry() {
        try {
            // setAccessible also reaches a private no-argument constructor; a class without one
            // makes every read throw IllegalStateException.
            Constructor<? extends Entry> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (T) constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(clazz.getName() + " needs a no-argument constructor", e);
        }
    }

    private ContentValues toValues(Entry entry) {
        ContentValues values = new ContentValues();
        for (ColumnInfo column : columns) {
            Object value;
            try {
                value = column.field.get(entry);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            // Null is written as SQL NULL rather than left out of the values.
            if (value == null) {
                values.putNull(column.name);
            } else if (value instanceof String) {
                values.put(column.name, (String) value);
            } else if (value instanceof Boolean) {
                // true becomes 1 and false 0, matching the INTEGER column.
                values.put(column.name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Double || value instanceof Float) {
                // Float widens to double, so 0.1f is stored as about 0.10000000149.
                values.put(column.name, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                // The remaining boxes here are Integer, Long, Short or Byte, all stored as a long.
                values.put(column.name, ((Number) value).longValue());
            } else if (value instanceof byte[]) {
                values.put(column.name, (byte[]) value);
            }
        }
        return values;
    }

    private static void readColumn(Cursor cursor, int index, Field field, Object target) {
        Class<?> type = field.getType();
        // Checked first because getInt and the other number getters turn NULL into 0; String and
        // byte[] fields read null directly.
        boolean isNull = cursor.isNull(index);
        try {
            if (type == String.class) {
                field.set(target, cursor.getString(index));
            } else if (type == byte[].class) {
                field.set(target, cursor.getBlob(index));
            } else if (isNull) {
                // A primitive keeps its default; a box stays null.
                if (!type.isPrimitive()) {
                    field.set(target, null);
                }
            } else if (type == int.class || type == Integer.class) {
                field.set(target, cursor.getInt(index));
            } else if (type == long.class || type == Long.class) {
                field.set(target, cursor.getLong(index));
            } else if (type == short.class || type == Short.class) {
                field.set(target, cursor.getShort(index));
            } else if (type == byte.class || type == Byte.class) {
                // Read as an int and narrowed, so a stored 300 comes back as 44.
                field.set(target, (byte) cursor.getInt(index));
            } else if (type == boolean.class || type == Boolean.class) {
                // Any non-zero value reads as true.
                field.set(target, cursor.getInt(index) != 0);
            } else if (type == double.class || type == Double.class) {
                field.set(target, cursor.getDouble(index));
            } else if (type == float.class || type == Float.class) {
                field.set(target, cursor.getFloat(index));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
