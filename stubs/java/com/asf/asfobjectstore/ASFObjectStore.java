/*
 * Stand-in for the ASFObjectStore library, which no package registry serves. It hands objects
 * from one screen to the next: a push returns a new key, pop takes the object out again. Written
 * from the app's calls alone.
 */
package com.asf.asfobjectstore;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ASFObjectStore {

    private static final ASFObjectStore DEFAULT = new ASFObjectStore();

    private final Map<String, Object> entries = new HashMap<>();
    private long lastKey;

    public static ASFObjectStore getDefault() {
        return DEFAULT;
    }

    /** Keeps the object until it is popped. */
    public synchronized String pushStrong(Object object) {
        return put(object);
    }

    /** Keeps the object only while something else still holds it. */
    public synchronized String pushWeak(Object object) {
        return put(new WeakReference<>(object));
    }

    /** Removes the entry; null for an unknown key or a weak object already collected. */
    public synchronized Object pop(String key) {
        Object entry = entries.remove(key);
        return entry instanceof WeakReference ? ((WeakReference<?>) entry).get() : entry;
    }

    private String put(Object entry) {
        String key = "asf-object-" + (++lastKey);
        entries.put(key, entry);
        return key;
    }
}
