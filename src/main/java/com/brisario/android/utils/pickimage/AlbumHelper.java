/*
 * Singleton that caches the device's albums. init must be called with a Context before the first
 * getImagesBucketList, because both queries use the stored ContentResolver. A build first maps
 * thumbnail paths by image id, then walks all images newest first and groups them by bucket id.
 * The result is kept until refresh is requested.
 */
package com.brisario.android.utils.pickimage;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.brisario.android.model.NAppImageBucket;
import com.brisario.android.model.NAppImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's images from MediaStore and groups them by album (bucket).
 */
public class AlbumHelper {

	private static AlbumHelper instance;

	private ContentResolver contentResolver;
	/**
	 * The key is the bucket id. Insertion order puts albums in the order of their newest image.
	 */
	private LinkedHashMap<String, NAppImageBucket> bucketList = new LinkedHashMap<String, NAppImageBucket>();
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		contentResolver = context.getContentResolver();
	}

	/**
	 * The albums, built on the first call and again when refresh is true.
	 */
	public List<NAppImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// A new list is returned on each call, so callers can reorder it freely, but the bucket
		// objects inside are shared with the cache.
		return new ArrayList<NAppImageBucket>(bucketList.values());
	}

	private void buildImagesBucketList() {
		// Clearing first stops a refresh from appending images a second time to existing buckets.
		bucketList.clear();
		HashMap<String, String> thumbnails = getThumbnails();

		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String id = cursor.getString(0);
				String path = cursor.getString(1);
				String bucketId = cursor.getString(2);
				String bucketName = cursor.getString(3);

				NAppImageBucket bucket = bucketList.get(bucketId);
				if (bucket == null) {
					bucket = new NAppImageBucket();
					bucket.bucketName = bucketName;
					bucket.imageList = new ArrayList<NAppImageItem>();
					bucketList.put(bucketId, bucket);
				}
				NAppImageItem item = new NAppImageItem();
				item.imageId = id;
				item.imagePath = path;
				// An image with no thumbnail row uses its full-size path as the thumbnail.
				item.thumbnailPath = thumbnails.containsKey(id) ? thumbnails.get(id) : path;
				bucket.imageList.add(item);
				// count grows with imageList, so after a build it equals imageList.size().
				bucket.count++;
			}
			cursor.close();
		}
		// This is set even when the query returns null, so an empty result is cached until
		// refresh.
		hasBuildImagesBucketList = true;
	}

	/**
	 * Thumbnail paths by image id.
	 */
	private HashMap<String, String> getThumbnails() {
		HashMap<String, String> thumbnails = new HashMap<String, String>();
		String[] columns = { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA };
		Cursor cursor = contentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, columns, null, null,
				null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// If two thumbnail rows share an image id, the last one read wins.
				thumbnails.put(cursor.getString(0), cursor.getString(1));
			}
			cursor.close();
		}
		return thumbnails;
	}
}
