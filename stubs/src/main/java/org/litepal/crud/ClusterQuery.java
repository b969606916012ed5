// Stand-in for LitePal 1.x crud.ClusterQuery: a WHERE query over a model's table.
package org.litepal.crud;

import android.database.Cursor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;

public class ClusterQuery {
    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /**
     * The first matching row as a new model, or null.
     */
    public <T> T findFirst(Class<T> modelClass) {
        String sql = "SELECT * FROM " + DataSupport.table(modelClass)
                + (conditions.length > 0 ? " WHERE " + conditions[0] : "") + " LIMIT 1";
        String[] args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        try (Cursor cursor = DataSupport.database(modelClass).rawQuery(sql, args)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            Field idField = DataSupport.idField(modelClass);
            if (idField != null) {
                idField.setLong(model, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
            }
            for (Field field : DataSupport.columns(modelClass)) {
                int index = cursor.getColumnIndex(field.getName());
                if (index >= 0 && !cursor.isNull(index)) {
                    field.set(model, DataSupport.read(cursor, index, field.getType()));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
