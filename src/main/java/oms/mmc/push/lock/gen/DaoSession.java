/*
 * Builds a session's own ScreenLockPushInfoEntityDao from a copy of the master's config and
 * registers it under the entity class, so generic session calls on that entity reach this DAO.
 */
package oms.mmc.push.lock.gen;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

import oms.mmc.push.lock.entity.ScreenLockPushInfoEntity;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig screenLockPushInfoEntityDaoConfig;

    private final ScreenLockPushInfoEntityDao screenLockPushInfoEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that initIdentityScope sets up a cache for this session alone, leaving the
        // master's shared config untouched for other sessions.
        screenLockPushInfoEntityDaoConfig = daoConfigMap.get(ScreenLockPushInfoEntityDao.class).clone();
        screenLockPushInfoEntityDaoConfig.initIdentityScope(type);

        screenLockPushInfoEntityDao = new ScreenLockPushInfoEntityDao(screenLockPushInfoEntityDaoConfig, this);

        // Lets session-level calls such as insert(entity) find the DAO from the entity's class.
        registerDao(ScreenLockPushInfoEntity.class, screenLockPushInfoEntityDao);
    }

    public ScreenLockPushInfoEntityDao getScreenLockPushInfoEntityDao() {
        return screenLockPushInfoEntityDao;
    }
}
