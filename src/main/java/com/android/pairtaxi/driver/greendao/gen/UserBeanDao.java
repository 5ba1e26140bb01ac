/*
 * Describes the USER_BEAN table for the UserBean entity, a record of 26 columns. Properties maps
 * every entity field to its ordinal, Java type, key flag and column, and ALL lists the 26
 * properties in ordinal order. The static createTable and dropTable pass TABLENAME and that list
 * to BeanDao's helpers, and the constructor forwards config, session and UserBean.class to
 * BeanDao.
 */
package com.android.pairtaxi.driver.greendao.gen;

import app.data.UserBean;
import app.data.greendao.DaoSession;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_BEAN".
 */
public class UserBeanDao extends BeanDao<UserBean> {

    public static final String TABLENAME = "USER_BEAN";

    /**
     * Properties of entity UserBean (java field name → column name).
     */
    public static class Properties {
        /**
         * The key maps the entity field userId, not id, to column _id; it is the only property
         * with the key flag set, and as a boxed Long the entity can hold null here.
         */
        public static final Property Id = new Property(0, Long.class, "userId", true, "_id");
        public static final Property DriverName = new Property(1, String.class, "driverName", false, "DRIVER_NAME");
        public static final Property Gender = new Property(2, String.class, "gender", false, "GENDER");
        public static final Property Mobile = new Property(3, String.class, "mobile", false, "MOBILE");
        public static final Property Photo = new Property(4, String.class, "photo", false, "PHOTO");
        /**
         * The counters, state, vehicle id, score and idx are primitive ints, so the entity never
         * holds null for them.
         */
        public static final Property OrderCount = new Property(5, int.class, "orderCount", false, "ORDER_COUNT");
        public static final Property CompletedCount = new Property(6, int.class, "completedCount", false, "COMPLETED_COUNT");
        public static final Property State = new Property(7, int.class, "state", false, "STATE");
        public static final Property Token = new Property(8, String.class, "token", false, "TOKEN");
        public static final Property SocketId = new Property(9, String.class, "socketId", false, "SOCKET_ID");
        public static final Property CompName = new Property(10, String.class, "compName", false, "COMP_NAME");
        public static final Property DriverType = new Property(11, String.class, "driverType", false, "DRIVER_TYPE");
        public static final Property TripId = new Property(12, String.class, "tripId", false, "TRIP_ID");
        public static final Property VehicleId = new Property(13, int.class, "vehicleId", false, "VEHICLE_ID");
        public static final Property Brand = new Property(14, String.class, "brand", false, "BRAND");
        public static final Property VehicleColor = new Property(15, String.class, "vehicleColor", false, "VEHICLE_COLOR");
        public static final Property Model = new Property(16, String.class, "model", false, "MODEL");
        public static final Property Score = new Property(17, int.class, "score", false, "SCORE");
        public static final Property Idx = new Property(18, int.class, "idx", false, "IDX");
        public static final Property JobSeniorityCard = new Property(19, String.class, "jobSeniorityCard", false, "JOB_SENIORITY_CARD");
        /**
         * UploadGps is the only boolean column of this table, held as a primitive, so it is always
         * true or false on the entity.
         */
        public static final Property UploadGps = new Property(20, boolean.class, "uploadGps", false, "UPLOAD_GPS");
        /**
         * Latitude and Longitude are boxed Double, unlike the primitive int columns, so the entity
         * can hold null for either of them.
         */
        public static final Property Latitude = new Property(21, Double.class, "latitude", false, "LATITUDE");
        public static final Property Longitude = new Property(22, Double.class, "longitude", false, "LONGITUDE");
        public static final Property AbRole = new Property(23, String.class, "abRole", false, "AB_ROLE");
        public static final Property DriverStatus = new Property(24, String.class, "driverStatus", false, "DRIVER_STATUS");
        public static final Property VehicleNo = new Property(25, String.class, "vehicleNo", false, "VEHICLE_NO");
    }

    /**
     * 26 entries, index equal to ordinal from 0 to 25. A new column takes ordinal 26 at the end,
     * and any change must keep Properties and this array in step.
     */
    private static final Property[] ALL = {Properties.Id, Properties.DriverName, Properties.Gender, Properties.Mobile, Properties.Photo, Properties.OrderCount, Properties.CompletedCount, Properties.State, Properties.Token, Properties.SocketId, Properties.CompName, Properties.DriverType, Properties.TripId, Properties.VehicleId, Properties.Brand, Properties.VehicleColor, Properties.Model, Properties.Score, Properties.Idx, Properties.JobSeniorityCard, Properties.UploadGps, Properties.Latitude, Properties.Longitude, Properties.AbRole, Properties.DriverStatus, Properties.VehicleNo};

    public UserBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, UserBean.class);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, ALL);
    }

    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }
}
