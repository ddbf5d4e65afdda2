/*
 * Process-wide singleton map from url to ContentBlock with no eviction; only getInstance is
 * synchronized, since the HashMap itself has no locking.
 */
package cn.solleza.projectfoundation.channel;

import cn.solleza.projectfoundation.model.ContentBlock;

import java.util.HashMap;
import java.util.Map;

public class ModelCache {

    private static ModelCache instance;
    private Map<String, ContentBlock> entries = new HashMap<>();

    private ModelCache() {
    }

    public synchronized static ModelCache getInstance() {
        if (null == instance) {
            instance = new ModelCache();
        }

        return instance;
    }

    public ContentBlock get(String url) {
        return entries.get(url);
    }

    public void put(String url, ContentBlock data) {
        entries.put(url, data);
    }

    /**
     * True for a url stored with a null block, a case where get alone also returns null.
     */
    public boolean contains(String url) {
        return entries.containsKey(url);
    }

}
