/*
 * Simple file cache: each key maps to one file in a cache folder, and the file name comes from the
 * key's hash code. A file holds either UTF-8 text or a PNG-encoded bitmap. A write replaces the
 * whole file, and a read loads the whole file into memory. I/O errors are only printed: a failed
 * read returns null, and a failed write gives the caller no result. Two keys with the same hash
 * code share one file.
 */
package com.symeno.note.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * 文件缓存：每个 key 存为缓存文件夹中的一个文件，文件名为 key 的 hashCode
 */
public class ACache {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
        // The folder is created on construction. write calls mkdirs again, so a folder deleted in
        // the meantime is recreated.
        mCacheDir.mkdirs();
    }

    /** 应用缓存目录下的 ACache 文件夹 */
    public static ACache get(Context ctx) {
        return get(new File(ctx.getCacheDir(), "ACache"));
    }

    public static ACache get(File cacheDir) {
        return new ACache(cacheDir);
    }

    public void put(String key, String value) {
        // A null value throws here, while the bitmap overload treats null as a delete.
        write(key, value.getBytes(UTF_8));
    }

    /** value 为 null 时删除该 key 的缓存 */
    public void put(String key, Bitmap value) {
        if (value == null) {
            newFile(key).delete();
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect.
        value.compress(Bitmap.CompressFormat.PNG, 100, out);
        write(key, out.toByteArray());
    }

    /** 没有缓存时返回 null */
    public String getAsString(String key) {
        byte[] data = read(key);
        return data == null ? null : new String(data, UTF_8);
    }

    /** 没有缓存时返回 null */
    public Bitmap getAsBitmap(String key) {
        byte[] data = read(key);
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    private File newFile(String key) {
        // Example: key "a" has hash code 97, so it is stored in file "97". Different keys with
        // equal hashes overwrite each other.
        return new File(mCacheDir, String.valueOf(key.hashCode()));
    }

    private void write(String key, byte[] data) {
        mCacheDir.mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(newFile(key));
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

    private byte[] read(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Reads in 4 KB chunks until end of stream and gathers the whole file in memory.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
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
