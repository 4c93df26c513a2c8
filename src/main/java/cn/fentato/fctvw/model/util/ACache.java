package cn.fentato.fctvw.model.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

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
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file(key));
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    //读取字符串，没有时返回 null
    public String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                bytes.write(buf, 0, len);
            }
            return new String(bytes.toByteArray(), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    //键名取哈希作文件名，避免特殊字符
    private File file(String key) {
        return new File(dir, String.valueOf(key.hashCode()));
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
