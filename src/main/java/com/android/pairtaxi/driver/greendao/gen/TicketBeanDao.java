/*
 * Describes the TICKET_BEAN table for the TicketBean entity. Properties pairs each entity field
 * with its ordinal, Java type, key flag and column, and ALL gathers them in ordinal order. The
 * static createTable and dropTable hand TABLENAME and that list to BeanDao's helpers, and the
 * constructor only forwards config, session and TicketBean.class to BeanDao.
 */
package com.android.pairtaxi.driver.greendao.gen;

import app.data.TicketBean;
import app.data.greendao.DaoSession;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TICKET_BEAN".
 */
public class TicketBeanDao extends BeanDao<TicketBean> {

    public static final String TABLENAME = "TICKET_BEAN";

    /**
     * Properties of entity TicketBean (java field name → column name).
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Several constants here are named after their column rather than their field: OrderId
         * maps orderNo, PId maps pickup and BoardingTime maps createdAt.
         */
        public static final Property OrderId = new Property(1, String.class, "orderNo", false, "ORDER_ID");
        public static final Property DriverName = new Property(2, String.class, "driverName", false, "DRIVER_NAME");
        public static final Property PId = new Property(3, String.class, "pickup", false, "P_ID");
        public static final Property Destination = new Property(4, String.class, "destination", false, "DESTINATION");
        public static final Property BoardingTime = new Property(5, long.class, "createdAt", false, "BOARDING_TIME");
        /**
         * The four trip figures are primitive doubles, unlike the boxed Long key, so the entity
         * cannot hold null for any of them.
         */
        public static final Property Distance = new Property(6, double.class, "distance", false, "DISTANCE");
        public static final Property Duration = new Property(7, double.class, "duration", false, "DURATION");
        public static final Property Fare = new Property(8, double.class, "fare", false, "FARE");
        public static final Property Tip = new Property(9, double.class, "tip", false, "TIP");
        public static final Property Remark = new Property(10, String.class, "remark", false, "REMARK");
        public static final Property Status = new Property(11, String.class, "status", false, "STATUS");
    }

    /**
     * Twelve properties, index matching ordinal from 0 to 11; a new column takes ordinal 12 and
     * the end of this array, and Properties and this array must change together.
     */
    private static final Property[] ALL = {Properties.Id, Properties.OrderId, Properties.DriverName, Properties.PId, Properties.Destination, Properties.BoardingTime, Properties.Distance, Properties.Duration, Properties.Fare, Properties.Tip, Properties.Remark, Properties.Status};

    public TicketBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, TicketBean.class);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, ALL);
    }

    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }
}
