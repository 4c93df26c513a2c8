/*
 * Reads and writes whole files as byte arrays, either under a named folder on external storage or,
 * through the package-private write and read, at any file ACache passes in. Errors are printed and
 * swallowed: a failed write leaves no sign to the caller and a failed read returns null, so
 * callers treat null as missing or unreadable.
 */
package cn.fentato.fctvw.model.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 外部存储读写：文件为 外部存储根目录/dir/name
 */
public class SDUtil {

    //保存数据，目录不存在时创建
    public static void saveDataIntoSD(byte[] data, String dir, String name) {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        folder.mkdirs();
        write(new File(folder, name), data);
    }

    //读取数据，文件不存在时返回 null
    public static byte[] getDataFromSD(String dir, String name) {
        return read(new File(new File(Environment.getExternalStorageDirectory(), dir), name));
    }

    //写文件（ACache 也用）
    static void write(File file, byte[] data) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    //读文件，不存在或读失败时返回 null（ACache 也用）
    static byte[] read(File file) {
        // An empty existing file yields a zero-length array, not null.
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Copies in 1 KB chunks until read returns -1, so files of any length are gathered
            // whole.
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                bytes.write(buf, 0, len);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
