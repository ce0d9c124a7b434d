package com.pelviren.base.managers;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide store for objects handed from one screen to another by key.
 */
public class CommonDataCenter {
    private static final CommonDataCenter instance = new CommonDataCenter();

    private final Map<String, Object> mData = new HashMap<>();

    private CommonDataCenter() {
    }

    public static CommonDataCenter get() {
        return instance;
    }

    public synchronized void putData(String key, Object value) {
        mData.put(key, value);
    }

    /**
     * Null when nothing was put under the key.
     */
    public synchronized Object getData(String key) {
        return mData.get(key);
    }
}
