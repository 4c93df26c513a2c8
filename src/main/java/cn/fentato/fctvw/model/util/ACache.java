/*
 * Stores string values as UTF-8 files named after the key, inside a folder under the app's cache
 * directory that get creates if needed. put and getAsString both resolve the same file through
 * file(key), and the actual reading and writing go through SDUtil.
 */
package cn.fentato.fctvw.model.util;

import android.content.Context;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * 简单的键值缓存：每个值一个文件，放在应用缓存目录的 ACache 文件夹下，重启后仍在
 */
public class ACache {

    private File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        dir.mkdirs();
        return new ACache(dir);
    }

    //存入字符串
    public void put(String key, String value) {
        try {
            SDUtil.write(file(key), value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    //读取字符串，没有时返回 null
    public String getAsString(String key) {
        byte[] data = SDUtil.read(file(key));
        try {
            return data == null ? null : new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    //键名取哈希作文件名，避免特殊字符
    private File file(String key) {
        // The decimal hash of the key is the file name, for example key "a" hashes to 97 and is
        // stored in file 97.
        return new File(dir, String.valueOf(key.hashCode()));
    }
}
