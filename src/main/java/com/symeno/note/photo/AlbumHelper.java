/*
 * Singleton that queries the media store's external images for JPEG and PNG files, newest
 * modification first, and groups them by bucket id into albums. The grouped list is cached until
 * init is called again. init also takes a fresh ContentResolver, so it must run before the first
 * list request.
 */
package com.symeno.note.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从 MediaStore 读取手机中的图片，按相册分组
 */
public class AlbumHelper {
    private static AlbumHelper instance;

    private ContentResolver cr;
    private List<ImageBucket> bucketList;

    private AlbumHelper() {
    }

    /**
     * Synchronized so that two threads cannot each create an instance.
     */
    public static synchronized AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    /** 每次打开相册时调用，之后首次取列表会重新读取 */
    public void init(Context context) {
        cr = context.getContentResolver();
        bucketList = null;
    }

    /**
     * @param refresh true 时重新读取，否则沿用 init 之后已读取的列表
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || bucketList == null) {
            bucketList = buildImagesBucketList();
        }
        return bucketList;
    }

    private List<ImageBucket> buildImagesBucketList() {
        // The linked map keeps albums in the order their first image appears, so the album with
        // the newest image comes first.
        Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
        String[] columns = {
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA};
        String selection = MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=?";
        String[] selectionArgs = {"image/jpeg", "image/png"};
        // The two MIME types are bound as selection arguments. If the query returns null, an empty
        // list is returned.
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                selection, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if (cursor != null) {
            try {
                int bucketIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
                int bucketNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // Rows arrive sorted by modification date, so each album stays newest first.
                // Example: rows A (bucket 1), B (bucket 2) and C (bucket 1) give album 1 with A
                // and C, then album 2 with B.
                while (cursor.moveToNext()) {
                    String bucketId = cursor.getString(bucketIdIndex);
                    ImageBucket bucket = buckets.get(bucketId);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucket.bucketName = cursor.getString(bucketNameIndex);
                        bucket.imageList = new ArrayList<ImageItem>();
                        buckets.put(bucketId, bucket);
                    }
                    ImageItem item = new ImageItem();
                    item.setImagePath(cursor.getString(dataIndex));
                    bucket.imageList.add(item);
                    // After the loop, count equals the size of imageList, because both grow once
                    // per row.
                    bucket.count++;
                }
            } finally {
                // Closed in finally, so a missing column reported by getColumnIndexOrThrow does
                // not leave the cursor open.
                cursor.close();
            }
        }
        return new ArrayList<ImageBucket>(buckets.values());
    }
}
