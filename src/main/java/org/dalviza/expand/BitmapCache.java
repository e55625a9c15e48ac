package org.dalviza.expand;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存
 * <p>
 * 以key(图片地址与尺寸类型的签名)缓存Bitmap，按最近最少使用的顺序淘汰，
 * 缓存总量为应用最大可用内存的1/8。
 */
public class BitmapCache {

	private final LruCache<String, Bitmap> cache;

	public BitmapCache() {
		// Sizes are counted in KB: a 256 MB heap gives a 32 MB cache.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		int cacheSize = maxMemory / 8;
		if (cacheSize <= 0) {
			cacheSize = 1024;
		}
		cache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				int size = bitmap.getRowBytes() * bitmap.getHeight() / 1024;
				// Every entry counts at least 1 KB, so tiny bitmaps still fill the cache.
				return size > 0 ? size : 1;
			}
		};
	}

	/**
	 * 功能：放入缓存<br/>
	 */
	public void put(String key, Bitmap bitmap) {
		// A null key or bitmap is ignored.
		if (key == null || bitmap == null) {
			return;
		}
		cache.put(key, bitmap);
	}

	/**
	 * 功能：获取缓存图片<br/>
	 */
	public Bitmap get(String key) {
		if (key == null) {
			return null;
		}
		return cache.get(key);
	}

	/**
	 * 功能：缓存中是否有该图片<br/>
	 */
	public boolean containsKey(String key) {
		return get(key) != null;
	}
}
