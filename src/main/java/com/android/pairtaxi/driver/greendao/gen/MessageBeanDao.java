/*
 * Describes the MESSAGE_BEAN table for the MessageBean entity and hands it to BeanDao. Properties
 * gives each column its ordinal, Java type, entity field name, key flag and column name, and ALL
 * lists them in ordinal order. The static createTable and dropTable pass that list and TABLENAME
 * on to BeanDao's helpers of the same name, and the constructor only forwards the config, session
 * and entity class.
 */
package com.android.pairtaxi.driver.greendao.gen;

import app.data.MessageBean;
import app.data.greendao.DaoSession;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_BEAN".
 */
public class MessageBeanDao extends BeanDao<MessageBean> {

    public static final String TABLENAME = "MESSAGE_BEAN";

    /**
     * Properties of entity MessageBean (java field name → column name).
     */
    public static class Properties {
        /**
         * Only Id carries the key flag; it is a boxed Long, so the entity can hold null here, and
         * it is stored in column _id.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Maps the entity field content to column DRIVER_ID; the constant's name follows the
         * column, not the field, so look at the third argument to find the Java field.
         */
        public static final Property DriverId = new Property(1, String.class, "content", false, "DRIVER_ID");
        public static final Property CreateTime = new Property(2, long.class, "timestamp", false, "CREATE_TIME");
        public static final Property Sender = new Property(3, String.class, "sender", false, "SENDER");
        public static final Property Receiver = new Property(4, String.class, "receiver", false, "RECEIVER");
        public static final Property Title = new Property(5, String.class, "title", false, "TITLE");
        public static final Property Type = new Property(6, String.class, "type", false, "TYPE");
        public static final Property CreatedAt = new Property(7, long.class, "createdAt", false, "CREATED_AT");
        public static final Property UpdatedAt = new Property(8, long.class, "updatedAt", false, "UPDATED_AT");
        public static final Property Read = new Property(9, boolean.class, "read", false, "READ");
        public static final Property Loaded = new Property(10, int.class, "status", false, "LOADED");
    }

    /**
     * Kept in ordinal order, index i holding the property with ordinal i, so a new column takes
     * the next ordinal, 11, and goes at the end of this array.
     */
    private static final Property[] ALL = {Properties.Id, Properties.DriverId, Properties.CreateTime, Properties.Sender, Properties.Receiver, Properties.Title, Properties.Type, Properties.CreatedAt, Properties.UpdatedAt, Properties.Read, Properties.Loaded};

    public MessageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, MessageBean.class);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, ALL);
    }

    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }
}
