/*
 * Stand-in for xUtils' DbUtils (no registry serves xUtils): stores plain entity objects in Android's
 * SQLite. A class maps to a table named after its simple name, created on first use; each
 * non-static, non-transient field of a simple type is a column of the field's name; the field named
 * id or _id is the id, assigned by SQLite when it is an integer.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
    private static final List<Class<?>> INTEGER_TYPES = Arrays.<Class<?>>asList(int.class, Integer.class,
            long.class, Long.class, short.class, Short.class, boolean.class, Boolean.class);
    private static final List<Class<?>> REAL_TYPES = Arrays.<Class<?>>asList(float.class, Float.class,
            double.class, Double.class);

    private final SQLiteDatabase db;
    private final Map<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context) {
        return new DbUtils(context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
    }

    public synchronized <T> T findFirst(Selector selector) throws DbException {
        List<T> list = query(selector, " LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector, "");
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    public synchronized void save(Object entity) throws DbException {
        TableInfo table = table(entity.getClass());
        try {
            Object id = table.idIndex < 0 ? null : table.fields.get(table.idIndex).get(entity);
            boolean assignId = table.autoId && (id == null || ((Number) id).longValue() == 0);
            ContentValues values = new ContentValues();
            for (int i = 0; i < table.fields.size(); i++) {
                if (i != table.idIndex || !assignId) {
                    put(values, table.fields.get(i).getName(), table.fields.get(i).get(entity));
                }
            }
            long rowId = db.insertOrThrow(quote(table.name), null, values);
            // This stub's save writes the row id that SQLite assigns back into an int or long id
            // field that was null or 0, whereas in xUtils save leaves the entity's id untouched
            // and only saveBindingId fills it in.
            if (assignId) {
                setNumber(table.fields.get(table.idIndex), entity, rowId);
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    public synchronized void saveAll(List<?> entities) throws DbException {
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                save(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void update(Object entity) throws DbException {
        TableInfo table = table(entity.getClass());
        if (table.idIndex < 0) {
            throw new DbException("no id column in " + table.name);
        }
        try {
            ContentValues values = new ContentValues();
            for (int i = 0; i < table.fields.size(); i++) {
                if (i != table.idIndex) {
                    put(values, table.fields.get(i).getName(), table.fields.get(i).get(entity));
                }
            }
            Object id = table.fields.get(table.idIndex).get(entity);
            db.update(quote(table.name), values, quote(table.fields.get(table.idIndex).getName()) + " = ?",
                    new String[]{String.valueOf(id)});
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Selector selector, String limit) throws DbException {
        TableInfo table = table(selector.getEntityType());
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selector.toSql(table.name) + limit, selector.getArgs());
            Constructor<?> constructor = selector.getEntityType().getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                Object entity = constructor.newInstance();
                for (int i = 0; i < table.fields.size(); i++) {
                    int index = cursor.getColumnIndex(table.fields.get(i).getName());
                    if (index >= 0) {
                        read(cursor, index, table.fields.get(i), entity);
                    }
                }
                result.add((T) entity);
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private TableInfo table(Class<?> entityType) throws DbException {
        TableInfo table = tables.get(entityType);
        if (table == null) {
            table = new TableInfo(entityType);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (");
            for (int i = 0; i < table.fields.size(); i++) {
                Class<?> type = table.fields.get(i).getType();
                sql.append(i > 0 ? ", " : "").append(quote(table.fields.get(i).getName()))
                        .append(INTEGER_TYPES.contains(type) ? " INTEGER" : REAL_TYPES.contains(type) ? " REAL" : " TEXT");
                if (i == table.idIndex) {
                    sql.append(table.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            try {
                db.execSQL(sql.append(')').toString());
            } catch (SQLException e) {
                throw new DbException(e);
            }
            tables.put(entityType, table);
        }
        return table;
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else {
            values.put(column, value.toString());
        }
    }

    private static void read(Cursor cursor, int index, Field field, Object entity) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(entity, null);
            }
        } else if (type == String.class) {
            field.set(entity, cursor.getString(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(entity, cursor.getInt(index) != 0);
        } else if (type == float.class || type == Float.class) {
            field.set(entity, cursor.getFloat(index));
        } else if (type == double.class || type == Double.class) {
            field.set(entity, cursor.getDouble(index));
        } else {
            setNumber(field, entity, cursor.getLong(index));
        }
    }

    private static void setNumber(Field field, Object entity, long value) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (type == int.class || type == Integer.class) {
            field.set(entity, (int) value);
        } else if (type == short.class || type == Short.class) {
            field.set(entity, (short) value);
        } else {
            field.set(entity, value);
        }
    }

    /** The table of one entity class: its name, its column fields and which of them is the id. */
    private static class TableInfo {
        final String name;
        final List<Field> fields = new ArrayList<Field>();
        int idIndex = -1;
        final boolean autoId;

        TableInfo(Class<?> entityType) {
            // The table is named after the class's simple name here, whereas xUtils, for a class
            // without a @Table annotation, uses the full class name with each dot replaced by an
            // underscore.
            name = entityType.getSimpleName();
            for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    Class<?> type = field.getType();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || !(type == String.class || INTEGER_TYPES.contains(type) || REAL_TYPES.contains(type))) {
                        continue;
                    }
                    field.setAccessible(true);
                    if (idIndex < 0 && (field.getName().equals("id") || field.getName().equals("_id"))) {
                        idIndex = fields.size();
                    }
                    fields.add(field);
                }
            }
            Class<?> idType = idIndex < 0 ? null : fields.get(idIndex).getType();
            autoId = idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class;
        }
    }
}
