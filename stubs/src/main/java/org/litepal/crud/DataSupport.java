// Stand-in for LitePal 1.x crud.DataSupport: keeps a model's fields in its own table of litepal.db.
package org.litepal.crud;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import org.litepal.LitePalApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Table = simple class name in lower case; row id = the model's field "id"; columns = the other
 * int/long/boolean/float/double/String fields (boxed too) of the model and its superclasses.
 */
public class DataSupport {
    private static SQLiteOpenHelper helper;
    private static Object helperContext;
    private static final Set<Class<?>> tables = new HashSet<>();

    /**
     * Opens litepal.db (again for a new application) and makes the model's table on first use.
     */
    static synchronized SQLiteDatabase database(Class<?> type) {
        if (helper == null || helperContext != LitePalApplication.getContext()) {
            if (helper != null) {
                helper.close();
            }
            helperContext = LitePalApplication.getContext();
            // The name and version are fixed here and litepal.xml is not read, and a table made
            // earlier keeps its columns because CREATE TABLE IF NOT EXISTS adds none; LitePal
            // takes both from litepal.xml and alters tables when the version rises.
            helper = new SQLiteOpenHelper(LitePalApplication.getContext(), "litepal.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            tables.clear();
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (tables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(type))
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(type)) {
                sql.append(", \"").append(field.getName()).append("\" ").append(sqlType(field.getType()));
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    static String table(Class<?> type) {
        return type.getSimpleName().toLowerCase(Locale.ROOT);
    }

    static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        return null;
    }

    /**
     * Fields named id in any case are left to the row id, as SQLite column names ignore case.
     */
    static List<Field> columns(Class<?> type) {
        // Fields of other types, Date included, are left out here, whereas LitePal also stores
        // Date, short, char and byte fields.
        List<Field> list = new ArrayList<>();
        for (Class<?> c = type; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()
                        && sqlType(field.getType()) != null && !field.getName().equalsIgnoreCase("id")) {
                    field.setAccessible(true);
                    list.add(field);
                }
            }
        }
        return list;
    }

    static Field idField(Class<?> type) {
        for (Class<?> c = type; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField("id");
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return null;
    }

    static Object read(Cursor cursor, int index, Class<?> t) {
        if (t == String.class) {
            return cursor.getString(index);
        }
        if (t == int.class || t == Integer.class) {
            return cursor.getInt(index);
        }
        if (t == long.class || t == Long.class) {
            return cursor.getLong(index);
        }
        if (t == boolean.class || t == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (t == float.class || t == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getDouble(index);
    }

    private void bindColumns(SQLiteStatement statement, List<Field> fields) throws IllegalAccessException {
        for (int i = 0; i < fields.size(); i++) {
            Object value = fields.get(i).get(this);
            if (value == null) {
                statement.bindNull(i + 1);
            } else if (value instanceof Boolean) {
                statement.bindLong(i + 1, (Boolean) value ? 1 : 0);
            } else if (value instanceof Float || value instanceof Double) {
                statement.bindDouble(i + 1, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                statement.bindLong(i + 1, ((Number) value).longValue());
            } else {
                statement.bindString(i + 1, value.toString());
            }
        }
    }

    /**
     * Inserts the model and sets its id, or updates its row when it has one.
     */
    public boolean save() {
        try {
            Field idField = idField(getClass());
            long id = idField == null ? 0 : idField.getLong(this);
            if (id > 0) {
                return update(id) > 0;
            }
            List<Field> fields = columns(getClass());
            StringBuilder names = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            for (Field field : fields) {
                names.append(names.length() > 0 ? ", \"" : "\"").append(field.getName()).append('"');
                marks.append(marks.length() > 0 ? ", ?" : "?");
            }
            SQLiteStatement statement = database(getClass()).compileStatement(
                    "INSERT INTO " + table(getClass()) + " (" + names + ") VALUES (" + marks + ")");
            bindColumns(statement, fields);
            long rowId = statement.executeInsert();
            statement.close();
            if (rowId > 0 && idField != null) {
                idField.setLong(this, rowId);
            }
            return rowId > 0;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes every column but the id into row id; returns the number of rows changed.
     */
    public int update(long id) {
        try {
            List<Field> fields = columns(getClass());
            StringBuilder sets = new StringBuilder();
            for (Field field : fields) {
                sets.append(sets.length() > 0 ? ", \"" : "\"").append(field.getName()).append("\" = ?");
            }
            SQLiteStatement statement = database(getClass()).compileStatement(
                    "UPDATE " + table(getClass()) + " SET " + sets + " WHERE id = ?");
            // Default values (0, false, null) are written too, whereas LitePal's update skips
            // fields left at their default unless setToDefault names them.
            bindColumns(statement, fields);
            statement.bindLong(fields.size() + 1, id);
            int rows = statement.executeUpdateDelete();
            statement.close();
            return rows;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * conditions[0] is the WHERE clause, the rest its ? arguments.
     */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }
}
