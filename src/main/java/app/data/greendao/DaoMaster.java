/*
 * Registers the message, ticket and user DAO classes with greenDAO under schema version 21 and
 * creates sessions that share their configuration. OpenHelper creates all three tables when a
 * database file is first made. DevOpenHelper, which DbManager uses, rebuilds the tables through
 * onCreate after a version increase, so stored rows do not survive it.
 */
package app.data.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.android.pairtaxi.driver.greendao.gen.MessageBeanDao;
import com.android.pairtaxi.driver.greendao.gen.TicketBeanDao;
import com.android.pairtaxi.driver.greendao.gen.UserBeanDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    public DaoMaster(SQLiteDatabase database) {
        this(new StandardDatabase(database));
    }

    public DaoMaster(Database database) {
        // OpenHelper passes its own 21; that value is the one the Android open helper compares
        // with the file's stored version to decide whether onUpgrade runs.
        super(database, 21);
        registerDaoClass(MessageBeanDao.class);
        registerDaoClass(TicketBeanDao.class);
        registerDaoClass(UserBeanDao.class);
    }

    public static void createAllTables(Database db, boolean ifNotExists) {
        MessageBeanDao.createTable(db, ifNotExists);
        TicketBeanDao.createTable(db, ifNotExists);
        UserBeanDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        MessageBeanDao.dropTable(db, ifExists);
        TicketBeanDao.dropTable(db, ifExists);
        UserBeanDao.dropTable(db, ifExists);
    }

    public DaoSession newSession() {
        // The default Session identity scope makes loading the same key twice in one session
        // return the same cached object.
        return new DaoSession(this.db, IdentityScopeType.Session, this.daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(this.db, type, this.daoConfigMap);
    }

    /**
     * WARNING: Drops all table on Upgrade!
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            String message = "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables";
            // Passes true so that a table already absent does not stop the drop before onCreate
            // rebuilds them.
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
        }
    }

    public abstract static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, 21);
        }

        @Override
        public void onCreate(Database db) {
            // Passes false, so the CREATE TABLE statements omit IF NOT EXISTS; onCreate runs only
            // on a new file, where no table exists yet.
            DaoMaster.createAllTables(db, false);
        }
    }
}
