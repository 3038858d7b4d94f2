/*
 * Measures the app's internal and external cache folders and formats their total as a readable
 * size.
 */
package core.shared.app.util;

import android.content.Context;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;

public class CacheUtils {

    /**
     * The size of the internal and external cache folders together, such as "1.25MB".
     */
    public static String getCacheSize(Context context) {
        long size = FileUtils.getLength(context.getCacheDir()) + FileUtils.getLength(context.getExternalCacheDir());
        // Formatted with two decimals: two 1024-byte files give 2048 bytes, shown as "2.00KB".
        return ConvertUtils.byte2FitMemorySize(size, 2);
    }
}
