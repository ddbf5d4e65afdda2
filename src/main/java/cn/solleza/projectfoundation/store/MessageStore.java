/*
 * Stores push messages and their optional action links in the app's greenDAO database, and
 * converts between those rows and the PushMessage and ActionLink models. saveItems writes each
 * message under a user id, inserting its action first so that the message row can point to it.
 * queryItems and queryLatestItems read rows back for a user and map them through toModels.
 */
package cn.solleza.projectfoundation.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.solleza.projectfoundation.dao.generated.DaoMaster;
import cn.solleza.projectfoundation.dao.generated.MessageAction;
import cn.solleza.projectfoundation.dao.generated.MessageActionDao;
import cn.solleza.projectfoundation.dao.generated.MessageItem;
import cn.solleza.projectfoundation.dao.generated.MessageItemDao;
import cn.solleza.projectfoundation.model.ActionLink;
import cn.solleza.projectfoundation.model.message.PushMessage;

import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

public class MessageStore {
    private DaoMaster daoMaster;
    private DaoMaster.DevOpenHelper helper;
    private MessageActionDao actionDao;
    private MessageItemDao itemDao;

    /**
     * Returns null for a null entity, so a message with no action maps to a model with no action.
     */
    public static ActionLink toActionModel(MessageAction entityAction ){
        if (entityAction != null){
            ActionLink actionLink = new ActionLink();
            actionLink.setUrl(entityAction.getUrl());
            actionLink.setText(entityAction.getText());
            return actionLink;
        }else{
            return null;
        }
    }

    /**
     * A null list yields an empty list, never null; the owner column is not copied onto the
     * models.
     */
    public static List<PushMessage> toModels(List<MessageItem> entities){
        List<PushMessage> pushMessages = new ArrayList<>();
        if (entities != null){
            for (MessageItem messageItem : entities) {
                PushMessage pushMessage = new PushMessage();
                pushMessage.setUrl(messageItem.getUrl());
                pushMessage.setAction(toActionModel(messageItem.getAction()));
                pushMessage.setContent(messageItem.getContent());
                pushMessage.setSentAt(messageItem.getSentAt());
                pushMessage.setAckAt(messageItem.getAckAt());
                pushMessage.setTemplateId(messageItem.getTemplateId());
                pushMessage.setMid(messageItem.getMid());
                pushMessages.add(pushMessage);
            }
        }
        return pushMessages;
    }

    /**
     * Copies neither the action nor ackAt: saveItems links the action separately, and the owner
     * comes from userId rather than from the message.
     */
    public static MessageItem toMessageEntity(PushMessage pushMessage,String userId){
        MessageItem messageItem = new MessageItem();
        messageItem.setContent(pushMessage.getContent());
        messageItem.setSentAt(pushMessage.getSentAt());
        messageItem.setUrl(pushMessage.getUrl());
        messageItem.setOwner(userId);
        messageItem.setTemplateId(pushMessage.getTemplateId());
        messageItem.setMid(pushMessage.getMid());
        return messageItem;
    }

    public MessageStore(Context context) {
        openDatabase(context, context.getPackageName(), null);
    }

    private void openDatabase(Context context, String databaseName,
                              SQLiteDatabase.CursorFactory factory) {
        this.helper = new DaoMaster.DevOpenHelper(context, databaseName, factory);
        daoMaster = new DaoMaster(helper.getWritableDatabase());
        actionDao = daoMaster.getSession().getMessageActionDao();
        itemDao = daoMaster.getSession().getMessageItemDao();
    }

    public List<PushMessage> queryItems(String userId){
        // Matches rows owned by userId and also rows whose owner is the empty string, so the
        // latter are returned for every user.
        List<MessageItem> entities = itemDao.queryBuilder().whereOr(MessageItemDao.Properties.Owner.eq(userId),MessageItemDao.Properties.Owner.eq("")).list();
        return toModels(entities);
    }

    public void saveItems(List<PushMessage> pushMessages,String userId){
        if (pushMessages != null){
            for (PushMessage pushMessage : pushMessages) {
                MessageItem messageItem = toMessageEntity(pushMessage, userId);
                if (pushMessage.getAction() != null){
                    MessageAction messageAction = new MessageAction();
                    messageAction.setUrl(pushMessage.getAction().getUrl());
                    messageAction.setText(pushMessage.getAction().getText());
                    // The action goes in first because insert returns its generated row id, which
                    // the item needs as its action id; a message without an action is stored
                    // unlinked.
                    long id = actionDao.insert(messageAction);
                    messageItem.setActionId(id);
                }
                itemDao.insert(messageItem);
            }
        }
    }

    public List<PushMessage> queryLatestItems(String userId){
        // The subquery finds the largest mid among this user's rows, and the outer clause keeps
        // this user's rows with that mid; for example, mids 3, 5 and 7 return the row or rows with
        // 7. With no rows, MAX is NULL and the result is empty. Ownerless rows are left out, and
        // userId is bound as a parameter.
        List<MessageItem> entities = itemDao.queryBuilder().where(new WhereCondition.StringCondition("mid=(SELECT MAX(mid) FROM MESSAGE_ITEM WHERE " + MessageItemDao.Properties.Owner.columnName + "=?)", userId), MessageItemDao.Properties.Owner.eq(userId)).list();
        return toModels(entities);
    }
}
