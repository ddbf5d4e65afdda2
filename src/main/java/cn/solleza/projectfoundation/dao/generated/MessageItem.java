package cn.solleza.projectfoundation.dao.generated;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "MESSAGE_ITEM".
 */
public class MessageItem {

    private Long id;
    /**
     * The primitive fields map to NOT NULL columns. Left unset, they are stored as 0.
     */
    private long mid;
    private String content;
    private long sentAt;
    private String url;
    private String owner;
    private String templateId;
    private long actionId;
    private long ackAt;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * action caches the loaded MessageAction and action__resolvedKey holds the actionId it belongs
     * to. daoSession is null unless a DAO has attached this entity.
     */
    private MessageAction action;
    private Long action__resolvedKey;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getMid() {
        return mid;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSentAt() {
        return sentAt;
    }

    public void setSentAt(long sentAt) {
        this.sentAt = sentAt;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public long getActionId() {
        return actionId;
    }

    public void setActionId(long actionId) {
        this.actionId = actionId;
    }

    public long getAckAt() {
        return ackAt;
    }

    public void setAckAt(long ackAt) {
        this.ackAt = ackAt;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /** To-one relationship, resolved on first access. */
    public MessageAction getAction() {
        long __key = this.actionId;
        // Reloads only when actionId differs from the last resolved key, so a null result is
        // cached too. An unset actionId of 0 loads key 0, which AUTOINCREMENT never assigns, so
        // action is null.
        if (action__resolvedKey == null || !action__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                // Thrown for an entity built with new and never inserted or loaded through a DAO.
                throw new DaoException("Entity is detached from DAO context");
            }
            MessageAction actionNew = daoSession.getMessageActionDao().load(__key);
            // The lock only keeps action and its key paired. Loading runs outside it, so two
            // threads may both load.
            synchronized (this) {
                action = actionNew;
                action__resolvedKey = __key;
            }
        }
        return action;
    }

}
