/*
 * Stand-in for the Android support library's LruCache (no jar of it is served):
 * the platform's android.util.LruCache does the work.
 */
package android.support.v4.util;

public class LruCache<K, V> extends android.util.LruCache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }
}
