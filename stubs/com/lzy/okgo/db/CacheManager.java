// Stands in for OkGo 3 (com.lzy.okgo), which no package registry serves.
package com.lzy.okgo.db;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import okio.ByteString;

/**
 * Stored answers, one file per cache key under the app's cache dir (cacheDir/okgo/), each holding
 * the store time and the converted answer, Java-serialized; they survive an app restart.
 */
public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /** The stored answer for the key, or null when there is none or it cannot be read. */
    @SuppressWarnings("unchecked")
    public synchronized <T> CacheEntity<T> get(String key) {
        File file = getFile(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            long storedAt = in.readLong();
            return new CacheEntity<>(storedAt, (T) in.readObject());
        } catch (Exception e) {
            file.delete();
            return null;
        }
    }

    /** Stores the answer under the key, stamped now; an answer that cannot be serialized is not kept. */
    public synchronized void replace(String key, Object data) {
        File file = getFile(key);
        File temp = new File(file.getPath() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temp))) {
            out.writeLong(System.currentTimeMillis());
            out.writeObject(data);
        } catch (Exception e) {
            temp.delete();
            return;
        }
        if (!temp.renameTo(file)) {
            temp.delete();
        }
    }

    public synchronized boolean remove(String key) {
        return getFile(key).delete();
    }

    private File getFile(String key) {
        File dir = new File(OkGo.getInstance().getContext().getCacheDir(), "okgo");
        dir.mkdirs();
        return new File(dir, ByteString.encodeUtf8(key).md5().hex());
    }
}
