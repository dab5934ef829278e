// Stands in for OkGo 3 (com.lzy.okgo), which no package registry serves.
package com.lzy.okgo.cache;

/** A stored answer and the time it was stored. */
public class CacheEntity<T> {

    private final long storedAt;
    private final T data;

    public CacheEntity(long storedAt, T data) {
        this.storedAt = storedAt;
        this.data = data;
    }

    /** Milliseconds since the epoch. */
    public long getStoredAt() {
        return storedAt;
    }

    public T getData() {
        return data;
    }
}
