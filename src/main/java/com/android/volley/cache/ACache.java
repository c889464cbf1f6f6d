package com.android.volley.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLEncoder;

/**
 * Small disk cache of Serializable values under the app's cache dir + VConstant.CACHE_CACHE.
 * An entry past its lifetime is still returned, marked outOfDate.
 */
public class ACache {

	public static class CacheFeed {
		public boolean outOfDate;
		public Object object;
	}

	private final File mDir;

	private ACache(File dir) {
		mDir = dir;
	}

	/** Null when the cache directory cannot be made. */
	public static ACache get(Context context) {
		File dir = new File(context.getCacheDir(), VConstant.CACHE_CACHE);
		return dir.isDirectory() || dir.mkdirs() ? new ACache(dir) : null;
	}

	/** Stores value for saveTime seconds; failures are ignored, as for any cache. */
	public synchronized void put(String key, Serializable value, int saveTime) {
		try {
			File tmp = new File(mDir, fileName(key) + ".tmp");
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp));
			try {
				out.writeLong(System.currentTimeMillis() + saveTime * 1000L);
				out.writeObject(value);
			} finally {
				out.close();
			}
			tmp.renameTo(new File(mDir, fileName(key)));
		} catch (IOException e) {
		}
	}

	/** Null when nothing (readable) is stored under key. */
	public synchronized CacheFeed getAsObject(String key) {
		try {
			File file = new File(mDir, fileName(key));
			if (!file.isFile()) {
				return null;
			}
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				CacheFeed feed = new CacheFeed();
				feed.outOfDate = System.currentTimeMillis() > in.readLong();
				feed.object = in.readObject();
				return feed;
			} finally {
				in.close();
			}
		} catch (IOException | ClassNotFoundException e) {
			return null;
		}
	}

	private static String fileName(String key) throws IOException {
		return URLEncoder.encode(key, "UTF-8");
	}
}
