/*
 * Stores objects in one shared SparseArray keyed by hashCode and returns that int so the object
 * can be fetched once later. take removes the entry and yields null for an unknown id, and equal
 * hash codes overwrite each other.
 */
package cn.solleza.projectfoundation.data2;

import android.util.SparseArray;

public class ObjectRegistry {

    private SparseArray<Object> objects;

    private static ObjectRegistry instance;

    public static synchronized ObjectRegistry getInstance() {
        if (instance == null) {
            instance = new ObjectRegistry();
        }
        return instance;
    }

    public ObjectRegistry() {
        objects = new SparseArray<>();
    }

    public synchronized int register(Object observer) {
        int i = observer.hashCode();
        objects.put(observer.hashCode(), observer);
        return i;
    }

    public synchronized <T> T take(int id) {
        Object o = objects.get(id);
        objects.remove(id);
        return (T) o;
    }
}
