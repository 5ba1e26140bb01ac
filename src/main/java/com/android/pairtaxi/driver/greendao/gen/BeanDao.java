/*
 * Maps an entity to a greenDAO table by reflection. A subclass passes its entity class and its
 * Property list. createTable and dropTable build SQL from that list, and the bind, read and key
 * methods move values to and from the entity's declared fields named after the properties. Column
 * positions come from each Property's ordinal, so the list order, the table's column order and the
 * bind indexes all have to agree.
 */
package com.android.pairtaxi.driver.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Field;

/**
 * Shared body of the hand-written DAOs (greenDAO's generator can't run here): each DAO lists its
 * columns as greenDAO Properties (property 0 is the Long key); values move between the entity's
 * fields of those names and the columns.
 */
abstract class BeanDao<T> extends AbstractDao<T, Long> {

    private final Class<T> entityClass;

    BeanDao(DaoConfig config, AbstractDaoSession daoSession, Class<T> entityClass) {
        super(config, daoSession);
        this.entityClass = entityClass;
    }

    static void createTable(Database db, boolean ifNotExists, String table, Property[] properties) {
        // Example: table TRIP with ID (Long key), NAME (String) and LAT (double) gives CREATE
        // TABLE "TRIP" ("ID" INTEGER PRIMARY KEY AUTOINCREMENT,"NAME" TEXT,"LAT" REAL);
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(ifNotExists ? "IF NOT EXISTS " : "")
                .append('"').append(table).append("\" (");
        for (Property property : properties) {
            // The comma is left out only for ordinal 0, so properties must come in ordinal order
            // starting at 0. Every type other than String, double and Double becomes INTEGER,
            // including booleans and whole numbers.
            sql.append(property.ordinal == 0 ? "" : ",").append('"').append(property.columnName).append("\" ")
                    .append(property.type == String.class ? "TEXT" : property.type == double.class || property.type == Double.class ? "REAL" : "INTEGER")
                    .append(property.primaryKey ? " PRIMARY KEY AUTOINCREMENT" : "");
        }
        db.execSQL(sql.append(");").toString());
    }

    static void dropTable(Database db, boolean ifExists, String table) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + table + "\"");
    }

    /**
     * The field is looked up on every call. getDeclaredField finds only fields declared on the
     * entity class itself, not inherited ones. A missing field ends the operation with
     * IllegalStateException.
     */
    private Field field(Property property) {
        try {
            Field field = entityClass.getDeclaredField(property.name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, T entity) {
        // Clearing first leaves the column of a null field unbound, which SQLite treats as NULL.
        // Without it, a reused statement would keep the previous entity's value.
        stmt.clearBindings();
        try {
            for (Property property : getProperties()) {
                Object value = field(property).get(entity);
                // Bind indexes start at 1 and ordinals at 0, so ordinal 2 binds parameter 3.
                int index = property.ordinal + 1;
                if (value instanceof String) {
                    stmt.bindString(index, (String) value);
                } else if (value instanceof Boolean) {
                    // Booleans are stored as 1 or 0, and readEntity turns any non-zero value back
                    // into true.
                    stmt.bindLong(index, (Boolean) value ? 1 : 0);
                } else if (value instanceof Double || value instanceof Float) {
                    stmt.bindDouble(index, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    stmt.bindLong(index, ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, T entity) {
        // The platform statement is wrapped so that both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the first column of the entity's row, which is why the key property
        // needs ordinal 0. A NULL key gives null, not 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public T readEntity(Cursor cursor, int offset) {
        try {
            // Entities need a no-argument constructor; if it is missing or throws, the result is
            // IllegalStateException.
            T entity = entityClass.getDeclaredConstructor().newInstance();
            readEntity(cursor, entity, offset);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void readEntity(Cursor cursor, T entity, int offset) {
        try {
            for (Property property : getProperties()) {
                // offset is where this entity's columns start in the cursor row, so ordinal 3 at
                // offset 5 reads column 8.
                int column = offset + property.ordinal;
                Field field = field(property);
                Class<?> type = field.getType();
                if (cursor.isNull(column)) {
                    // A NULL column leaves a primitive field unchanged, which on a new entity is
                    // its default value, because null cannot be stored in a primitive.
                    if (!type.isPrimitive()) {
                        field.set(entity, null);
                    }
                } else if (type == String.class) {
                    field.set(entity, cursor.getString(column));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(entity, cursor.getLong(column) != 0);
                } else if (type == double.class || type == Double.class) {
                    field.set(entity, cursor.getDouble(column));
                } else if (type == int.class || type == Integer.class) {
                    field.set(entity, cursor.getInt(column));
                } else {
                    // Any other field type is read as a long, which fits long and Long fields.
                    field.set(entity, cursor.getLong(column));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(T entity, long rowId) {
        try {
            // The new SQLite row id is written into the key field, so the entity holds its key
            // after insert.
            field(getPkProperty()).set(entity, rowId);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return rowId;
    }

    @Override
    public Long getKey(T entity) {
        try {
            // The cast requires the key field to be a Long. An unsaved entity with a null key
            // gives null, which hasKey reports as false.
            return entity == null ? null : (Long) field(getPkProperty()).get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean hasKey(T entity) {
        return getKey(entity) != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write the new key back through updateKeyAfterInsert.
        return true;
    }
}
