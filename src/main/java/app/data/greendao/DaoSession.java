/*
 * Builds one greenDAO session holding a DAO for each of the message, ticket and user tables. Each
 * DAO gets its own clone of the master's configuration with a fresh identity scope of the
 * requested type, and is registered by entity class so session-level calls such as
 * loadAll(MessageBean.class) find it.
 */
package app.data.greendao;

import app.data.MessageBean;
import app.data.TicketBean;
import app.data.UserBean;

import com.android.pairtaxi.driver.greendao.gen.MessageBeanDao;
import com.android.pairtaxi.driver.greendao.gen.TicketBeanDao;
import com.android.pairtaxi.driver.greendao.gen.UserBeanDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    public final DaoConfig messageIdentityScope;
    public final DaoConfig ticketIdentityScope;
    public final DaoConfig userIdentityScope;

    public final MessageBeanDao messageDao;
    public final TicketBeanDao ticketDao;
    public final UserBeanDao userDao;

    public DaoSession(Database database, IdentityScopeType type, Map<Class<?
            extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(database);
        // Cloning keeps each session's identity cache apart from the master's shared
        // configuration; for a DAO class DaoMaster never registered, get returns null and the
        // clone call throws.
        messageIdentityScope = daoConfigMap.get(MessageBeanDao.class).clone();
        messageIdentityScope.initIdentityScope(type);
        ticketIdentityScope = daoConfigMap.get(TicketBeanDao.class).clone();
        ticketIdentityScope.initIdentityScope(type);
        userIdentityScope = daoConfigMap.get(UserBeanDao.class).clone();
        userIdentityScope.initIdentityScope(type);
        messageDao = new MessageBeanDao(messageIdentityScope, this);
        ticketDao = new TicketBeanDao(ticketIdentityScope, this);
        userDao = new UserBeanDao(userIdentityScope, this);
        // Without these registrations, GenericRepository's session calls for the class, such as
        // deleteAll or queryRaw, would find no DAO.
        registerDao(MessageBean.class, messageDao);
        registerDao(TicketBean.class, ticketDao);
        registerDao(UserBean.class, userDao);
    }

    public MessageBeanDao getMessageDao() {
        return messageDao;
    }

    public TicketBeanDao getTicketDao() {
        return ticketDao;
    }

    public UserBeanDao getUserDao() {
        return userDao;
    }
}
