/*
 * Builds one shared set of three typed repositories, for messages, tickets and the user, all
 * backed by DAOs from DbManager's single session. The instance is created eagerly when the class
 * loads, so DbManager must already hold its application by then.
 */
package app.data;

import com.android.pairtaxi.driver.greendao.gen.MessageBeanDao;
import com.android.pairtaxi.driver.greendao.gen.TicketBeanDao;
import com.android.pairtaxi.driver.greendao.gen.UserBeanDao;

public class Repositories {

    public static volatile Repositories INSTANCE = new Repositories();

    public Repositories() {
        // Each getDaoSession call returns the same cached session, so the three DAOs share one
        // session.
        DbManager dbManager = DbManager.getInstance();
        MessageBeanDao messageBeanDao = dbManager.getDaoSession().getMessageDao();
        TicketBeanDao ticketBeanDao = dbManager.getDaoSession().getTicketDao();
        UserBeanDao userBeanDao = dbManager.getDaoSession().getUserDao();
        messageRepository = new GenericRepository<>(MessageBean.class, messageBeanDao);
        ticketRepository = new GenericRepository<>(TicketBean.class, ticketBeanDao);
        userRepository = new GenericRepository<>(UserBean.class, userBeanDao);
    }

    public static Repositories getInstance() {
        return INSTANCE;
    }

    /**
     * Assigned in the constructor; the getters below return these same objects on every call.
     */
    public GenericRepository<MessageBean> messageRepository;
    public GenericRepository<UserBean> userRepository;
    public GenericRepository<TicketBean> ticketRepository;

    public GenericRepository<MessageBean> getMessageRepository() {
        return messageRepository;
    }

    public GenericRepository<TicketBean> getTicketRepository() {
        return ticketRepository;
    }

    public GenericRepository<UserBean> getUserRepository() {
        return userRepository;
    }
}
