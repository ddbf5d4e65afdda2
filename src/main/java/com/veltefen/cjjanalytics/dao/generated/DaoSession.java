/*
 * Holds the single DAO for event records within one session. The constructor copies the master's
 * registered config and gives the copy an identity scope of the requested type. It then builds the
 * DAO with that config and registers it for EventRecord, so the base session's generic methods can
 * find it.
 */
package com.veltefen.cjjanalytics.dao.generated;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig cjjAnalyticsEventSqlDaoConfig;

    private final CjjAnalyticsEventSqlDao cjjAnalyticsEventSqlDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so the identity scope set up next belongs to this session only and
        // is not shared with other sessions made from the same map.
        cjjAnalyticsEventSqlDaoConfig = daoConfigMap.get(CjjAnalyticsEventSqlDao.class).clone();
        cjjAnalyticsEventSqlDaoConfig.initIdentityScope(type);

        cjjAnalyticsEventSqlDao = new CjjAnalyticsEventSqlDao(cjjAnalyticsEventSqlDaoConfig, this);

        registerDao(EventRecord.class, cjjAnalyticsEventSqlDao);
    }

    public CjjAnalyticsEventSqlDao getCjjAnalyticsEventSqlDao() {
        return cjjAnalyticsEventSqlDao;
    }

}
