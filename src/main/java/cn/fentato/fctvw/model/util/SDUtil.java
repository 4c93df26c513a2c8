package cn.fentato.fctvw.model.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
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
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, name));
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //读取数据，文件不存在时返回 null
    public static byte[] getDataFromSD(String dir, String name) {
        File file = new File(new File(Environment.getExternalStorageDirectory(), dir), name);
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
            return bytes.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
