package com.quavidex.sdk.commom;

import com.quavidex.sdk.interfaces.IDispatcherCallback;

import java.util.Hashtable;

public class CollectionUtil {

    private static long nextId = 1;
    private static Hashtable<Long, IDispatcherCallback> callbacks = new Hashtable<Long, IDispatcherCallback>();

    /** 登记回调，返回随intent传递的回调编号 */
    public static synchronized long getCallback(IDispatcherCallback callback) {
        long id = nextId++;
        callbacks.put(id, callback);
        return id;
    }

    /** 按编号取回登记的回调 */
    public static IDispatcherCallback findCallback(long id) {
        return callbacks.get(id);
    }
}
