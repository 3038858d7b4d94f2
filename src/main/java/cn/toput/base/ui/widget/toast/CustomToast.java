/*
 * Enum singleton that shows toasts through the platform Toast; plain messages use the short
 * duration.
 */
package cn.toput.base.ui.widget.toast;

import android.content.Context;
import android.widget.Toast;

public enum CustomToast {
    /**
     * An enum with a single constant gives one shared instance without any lazy setup.
     */
    INSTANCE;

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * An error stays on screen longer than a plain message.
     */
    public void showErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
