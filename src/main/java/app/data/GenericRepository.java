/*
 * Wraps one greenDAO DAO and the shared session for a single entity type with Long keys. Inserts
 * and updates go through the typed DAO, while deletes, full loads and raw queries go through the
 * session, which finds the DAO by entity class.
 */
package app.data;

import app.data.greendao.DaoSession;

import org.greenrobot.greendao.AbstractDao;

import java.util.List;

public class GenericRepository<T> {

    public Class<T> entityClass;
    public AbstractDao<T, Long> dao;
    /**
     * Taken from DbManager when the repository is constructed, so setApplication must already have
     * run by then.
     */
    public DaoSession session = DbManager.getInstance().getDaoSession();

    public GenericRepository(Class<T> entityClass, AbstractDao<T, Long> dao) {
        this.entityClass = entityClass;
        this.dao = dao;
    }

    // Removes every stored row of this entity type.
    public boolean createTable() {
        try {
            session.deleteAll(entityClass);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    public boolean insert(T msg) {
        Long result = dao.insert(msg);
        // A row id of -1 counts as failure; exceptions from the DAO propagate here, unlike in
        // createTable and delete.
        return result != -1;
    }

    public boolean insertOrReplace(T msg) {
        Long result = dao.insertOrReplace(msg);
        return result != -1;
    }

    public void update(T entity) {
        dao.update(entity);
    }

    public List<T> loadAll() {
        return session.loadAll(entityClass);
    }

    public List<T> queryRaw(String where, String[] args) {
        return session.queryRaw(entityClass, where, args);
    }

    public boolean delete(T type) {
        try {
            session.delete(type);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }



}
