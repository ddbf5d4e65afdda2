/*
 * Persists unread-indicator flags and navigation JSON through PrefsStore, using a Context held by
 * a singleton that setContext must supply before any other call. Each flag defaults to false when
 * never written. Saving the user's columns also posts a MyColumnsChangedEvent on the default
 * EventBus so listeners can refresh.
 */
package cn.solleza.projectfoundation.channel;

import android.content.Context;

import cn.solleza.foundation.preferences.PrefsStore;
import cn.solleza.projectfoundation.event.MyColumnsChangedEvent;

import de.greenrobot.event.EventBus;

public class UnreadStatusStore {

    private static UnreadStatusStore instance = null;

    private Context context;

    /**
     * Private so the lazily created, synchronized instance from getInstance is the only one.
     */
    private UnreadStatusStore() {

    }

    public static synchronized UnreadStatusStore getInstance() {
        if (instance == null) {
            instance = new UnreadStatusStore();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setHasUnreadMessages(boolean hasUnreadMessages) {
        PrefsStore.putBoolean(context, "hasUnreadMessages", hasUnreadMessages);
    }

    /**
     * Reads false until setHasUnreadMessages has stored a value.
     */
    public boolean hasUnreadMessages() {
        return PrefsStore.getBoolean(context, "hasUnreadMessages", false);
    }

    public void setHasUnreadHomeUpdates(boolean hasUnreadHomeUpdates) {
        PrefsStore.putBoolean(context, "hasUnreadHomeUpdates", hasUnreadHomeUpdates);
    }

    public boolean hasUnreadHomeUpdates() {
        return PrefsStore.getBoolean(context, "hasUnreadHomeUpdates", false);
    }

    public void setHasUnreadFriendUpdates(boolean hasUnreadFriendUpdates) {
        PrefsStore.putBoolean(context, "hasUnreadFriendUpdates", hasUnreadFriendUpdates);
    }

    public boolean hasUnreadFriendUpdates() {
        return PrefsStore.getBoolean(context, "hasUnreadFriendUpdates", false);
    }

    public void setHasUnreadComingNews(boolean hasUnreadComingNews) {
        PrefsStore.putBoolean(context, "hasUnreadComingNews", hasUnreadComingNews);
    }

    public boolean hasUnreadComingNews() {
        return PrefsStore.getBoolean(context, "hasUnreadComingNews", false);
    }

    public void setHasUnreadMessageCenter(boolean hasUnreadMessageCenter) {
        PrefsStore.putBoolean(context, "hasUnreadMessageCenter", hasUnreadMessageCenter);
    }

    public boolean hasUnreadMessageCenter() {
        return PrefsStore.getBoolean(context, "hasUnreadMessageCenter", false);
    }

    /**
     * Unlike setMyColumns, storing navigators posts no event.
     */
    public void setNavigators(String naviJson) {
        PrefsStore.putString(context, "navigators", naviJson);
    }

    public void setMyColumns(String naviJson) {
        // The value is written before the event is posted, so subscribers that read myColumns on
        // the event see the new JSON.
        PrefsStore.putString(context, "myColumns", naviJson);
        EventBus.getDefault().post(new MyColumnsChangedEvent());
    }

}
