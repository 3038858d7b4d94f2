/*
 * Returns an activity's display metrics, read from its resources.
 */
package base.ui.kit.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtils {

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        return activity.getResources().getDisplayMetrics();
    }
}
