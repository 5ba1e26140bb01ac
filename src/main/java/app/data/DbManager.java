/*
 * Lazily opens the greenDAO database file driver.db and hands out one shared DaoMaster and
 * DaoSession from a single eagerly created instance. setApplication must be called before the
 * first getDaoMaster or getDaoSession call, since the open helper uses the stored application as
 * its context.
 */
package app.data;

import android.database.sqlite.SQLiteOpenHelper;

import app.data.greendao.DaoMaster;
import app.data.greendao.DaoSession;

import com.android.pairtaxi.driver.app.AppApplication;

public class DbManager {

    public static volatile DbManager INSTANCE = new DbManager();

    public DbManager() {
        setUp();
    }

    public void setUp() {}


    public AppApplication application;
    public DaoMaster daoMaster;
    public DaoSession daoSession;

    public static DbManager getInstance() {
        return INSTANCE;
    }

    public DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            SQLiteOpenHelper helper = new
                    DaoMaster.DevOpenHelper(application, "driver.db", null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public DaoSession getDaoSession() {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster();
            }
            // Later calls return this same session, so every caller shares one identity scope.
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    public void setApplication(AppApplication application) {
        this.application = application;
    }
}
