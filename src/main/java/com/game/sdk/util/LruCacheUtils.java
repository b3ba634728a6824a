/*
 * A process-wide bitmap cache built on the support LruCache, with capacity and entry sizes both
 * counted in kilobytes. getInstance creates the single instance on first use, with room for a
 * fifth of the maximum heap. Reads skip blank keys and bitmaps that have been recycled. Writes
 * never replace a key that is already cached.
 */
package com.game.sdk.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public final class LruCacheUtils extends LruCache<String, Bitmap> {
	private static LruCacheUtils instance;
	/**
	 * Read once at class load. A 256 MB heap gives 262144 KB, so the cache holds about 52428 KB.
	 */
	private static int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
	
	private LruCacheUtils(int size) {
		super(size);
	}
	
	@Override
	protected void entryRemoved(boolean evicted, String key, Bitmap oldValue,
			Bitmap newValue) {
		onEntryRemoved(evicted, key, oldValue, newValue);
	}
	
	protected void onEntryRemoved(boolean evicted, String key, Bitmap oldValue,
			Bitmap newValue) {
		// Forwards to the LruCache hook that entryRemoved overrides.
		super.entryRemoved(evicted, key, oldValue, newValue);
	}
	
	public static LruCacheUtils getInstance() {
		if (null == instance) {
			// Capacity is in the same unit as sizeOfBitmap, kilobytes.
			instance = new LruCacheUtils(maxKb / 5);
		}
		return instance;
	}
	
	public synchronized Bitmap getBitmap(String key) {
		
		Bitmap bitmap = null;
		if (isAnyBlank(key)) {
			return null;
		}
		bitmap = instance.get(key);
		// A recycled bitmap cannot be drawn, so it is reported as a miss while its entry stays in
		// the cache.
		if (bitmap != null && bitmap.isRecycled()) {
			bitmap = null;
		}
		return bitmap;
	}
	
	public synchronized void putBitmap(String key, Bitmap bitmap) {
		Bitmap bitmapInner = isAnyBlank(key) ? null : instance.get(key);
		// An existing entry is kept and the new bitmap ignored; a null bitmap or blank key stores
		// nothing.
		if (null == bitmapInner) {
			if (!isAnyBlank(key) && null != bitmap) {
				instance.put(key, bitmap);
			}
		}
	}

	public boolean isAnyBlank(final String... strings) {
		if (strings == null) {
			return true;
		}
		for (String str : strings) {
			// Whitespace-only strings count as blank, as does a null array or any null element.
			if (str == null || str.isEmpty() || str.trim().isEmpty()) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected int sizeOf(String key, Bitmap value) {
		return sizeOfBitmap(key, value);
	}

	protected int sizeOfBitmap(String key, Bitmap value) {
		// Rounds down, so a bitmap under 1 KB counts as 0 and never adds to the cache's total.
		return value.getRowBytes() * value.getHeight() / 1024;
	}
}
