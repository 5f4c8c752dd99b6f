// Stand-in for xUtils 3's DbManager: keeps annotated entities in a real SQLite table, values passed as parameters.
package org.xutils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.xutils.db.Selector;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A concrete class in this stub, whereas xUtils 3 declares DbManager as an interface and its
 * methods report failures as DbException rather than as plain Exception or unchecked errors.
 */
public class DbManager {
    private final SQLiteDatabase db;
    private final Set<Class<?>> created = new HashSet<Class<?>>();

    public static class DaoConfig {
        private String dbName = "xUtils.db";

        public DaoConfig setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public String getDbName() {
            return dbName;
        }
    }

    DbManager(SQLiteDatabase db) {
        this.db = db;
    }

    public <T> Selector<T> selector(Class<T> type) {
        return new Selector<T>(this, type);
    }

    /** Inserts the entity (setting its generated id) or replaces the row with the same id. */
    public void saveOrUpdate(Object entity) throws Exception {
        String table = table(entity.getClass());
        ContentValues values = new ContentValues();
        Field autoId = null;
        for (Field f : columns(entity.getClass())) {
            Column c = f.getAnnotation(Column.class);
            Object v = f.get(entity);
            if (c.isId() && c.autoGen() && (v == null || ((Number) v).longValue() == 0)) {
                autoId = f;
            } else if (v == null) {
                values.putNull(c.name());
            } else if (v instanceof Boolean) {
                values.put(c.name(), ((Boolean) v) ? 1 : 0);
            } else if (v instanceof Double || v instanceof Float) {
                values.put(c.name(), ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                values.put(c.name(), ((Number) v).longValue());
            } else {
                // Values of types without a branch above, such as Date or byte[], are stored as
                // their toString text and read back by read() as a String; xUtils 3 maps such
                // fields through its column converters instead.
                values.put(c.name(), v.toString());
            }
        }
        if (autoId == null) {
            db.replaceOrThrow(table, null, values);
        } else {
            long rowId = db.insertOrThrow(table, null, values);
            if (autoId.getType() == long.class || autoId.getType() == Long.class) {
                autoId.set(entity, rowId);
            } else {
                autoId.set(entity, (int) rowId);
            }
        }
    }

    /** Rows of the entity's table as entities; used by Selector. */
    public <T> List<T> query(Class<T> type, String where, Object value, String orderBy, String limit) {
        // Tables are made by the first save; before it there is nothing to find (callers test for null).
        Cursor t = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] {name(type)});
        try {
            if (!t.moveToFirst()) {
                return null;
            }
        } finally {
            t.close();
        }
        String[] args = null;
        if (where != null) {
            args = new String[] {value instanceof Boolean ? (((Boolean) value) ? "1" : "0") : String.valueOf(value)};
        }
        List<T> rows = new ArrayList<T>();
        Cursor cursor = db.query(table(type), null, where, args, null, null, orderBy, limit);
        try {
            Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = ctor.newInstance();
                for (Field f : columns(type)) {
                    int i = cursor.getColumnIndex(f.getAnnotation(Column.class).name());
                    if (i >= 0 && !cursor.isNull(i)) {
                        f.set(entity, read(cursor, i, f.getType()));
                    }
                }
                rows.add(entity);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + type.getName(), e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    private static Object read(Cursor cursor, int i, Class<?> t) {
        if (t == int.class || t == Integer.class) {
            return cursor.getInt(i);
        } else if (t == long.class || t == Long.class) {
            return cursor.getLong(i);
        } else if (t == boolean.class || t == Boolean.class) {
            return cursor.getInt(i) != 0;
        } else if (t == double.class || t == Double.class) {
            return cursor.getDouble(i);
        } else if (t == float.class || t == Float.class) {
            return cursor.getFloat(i);
        }
        return cursor.getString(i);
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        // Only fields declared on the class itself are found here; xUtils 3 also collects the
        // @Column fields of superclasses.
        for (Field f : type.getDeclaredFields()) {
            if (f.isAnnotationPresent(Column.class)) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static String name(Class<?> type) {
        Table t = type.getAnnotation(Table.class);
        return t != null ? t.name() : type.getSimpleName();
    }

    /** The entity's table name; the table is created from its @Column fields on first save. */
    private String table(Class<?> type) {
        String name = name(type);
        if (created.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
            String sep = "";
            for (Field f : columns(type)) {
                Column c = f.getAnnotation(Column.class);
                Class<?> ft = f.getType();
                String sqlType = ft == String.class ? "TEXT"
                        : ft == double.class || ft == Double.class || ft == float.class || ft == Float.class
                        ? "REAL" : "INTEGER";
                sql.append(sep).append('"').append(c.name()).append("\" ").append(sqlType);
                if (c.isId()) {
                    sql.append(c.autoGen() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
                sep = ", ";
            }
            db.execSQL(sql.append(")").toString());
        }
        return name;
    }
}
