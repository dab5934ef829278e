/*
 * Builds one OrderEntityDao per session from a clone of the master's config, so the identity
 * caching chosen by the scope type stays inside this session.
 */
package com.velviria.talvavan.plugin.talvavan_database.dao;

import com.velviria.talvavan.plugin.talvavan_database.entity.OrderEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * A session on the order database (greenDAO), holding its DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig orderEntityDaoConfig;
    private final OrderEntityDao orderEntityDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The clone keeps this session's identity scope apart from other sessions. get returns
        // null, and this line throws, if DaoMaster did not register OrderEntityDao first.
        orderEntityDaoConfig = daoConfigMap.get(OrderEntityDao.class).clone();
        orderEntityDaoConfig.initIdentityScope(type);
        orderEntityDao = new OrderEntityDao(orderEntityDaoConfig, this);
        registerDao(OrderEntity.class, orderEntityDao);
    }

    public OrderEntityDao getOrderEntityDao() {
        return orderEntityDao;
    }
}
