package cn.solleza.projectfoundation.dao.generated;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final MessageActionDao messageActionDao;
    private final MessageItemDao messageItemDao;
    private final NotificationRecordDao notificationRecordDao;
    private final FinanceUpdatedProfitRecordDao financeUpdatedProfitRecordDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each config is cloned so this session gets its own identity scope. Initializing the
        // shared config would give all sessions one entity cache. A DAO absent from daoConfigMap
        // throws NullPointerException here.
        DaoConfig messageActionDaoConfig = daoConfigMap.get(MessageActionDao.class).clone();
        messageActionDaoConfig.initIdentityScope(type);
        DaoConfig messageItemDaoConfig = daoConfigMap.get(MessageItemDao.class).clone();
        messageItemDaoConfig.initIdentityScope(type);
        DaoConfig notificationRecordDaoConfig = daoConfigMap.get(NotificationRecordDao.class).clone();
        notificationRecordDaoConfig.initIdentityScope(type);
        DaoConfig financeUpdatedProfitRecordDaoConfig = daoConfigMap.get(FinanceUpdatedProfitRecordDao.class).clone();
        financeUpdatedProfitRecordDaoConfig.initIdentityScope(type);

        // The configs must be ready before the DAOs that take them are built.
        messageActionDao = new MessageActionDao(messageActionDaoConfig, this);
        messageItemDao = new MessageItemDao(messageItemDaoConfig, this);
        notificationRecordDao = new NotificationRecordDao(notificationRecordDaoConfig, this);
        financeUpdatedProfitRecordDao = new FinanceUpdatedProfitRecordDao(financeUpdatedProfitRecordDaoConfig, this);

        // Maps each entity class to its DAO so the generic session methods can find the right one.
        registerDao(MessageAction.class, messageActionDao);
        registerDao(MessageItem.class, messageItemDao);
        registerDao(NotificationRecord.class, notificationRecordDao);
        registerDao(FinanceUpdatedProfitRecord.class, financeUpdatedProfitRecordDao);
    }

    public MessageActionDao getMessageActionDao() {
        return messageActionDao;
    }

    public MessageItemDao getMessageItemDao() {
        return messageItemDao;
    }

    public NotificationRecordDao getNotificationRecordDao() {
        return notificationRecordDao;
    }

    public FinanceUpdatedProfitRecordDao getFinanceUpdatedProfitRecordDao() {
        return financeUpdatedProfitRecordDao;
    }

}
