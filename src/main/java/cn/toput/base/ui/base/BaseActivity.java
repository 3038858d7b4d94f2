/*
 * Base activity with toast helpers and one loading dialog. showLoading creates the dialog on first
 * use and reuses it afterwards. hideLoading does nothing if the dialog was never created.
 */
package cn.toput.base.ui.base;

import android.app.Dialog;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import cn.toput.base.ui.widget.toast.CustomToast;

public abstract class BaseActivity extends AppCompatActivity {

    private Dialog loadingDialog;

    public void showToast(int resId) {
        showMessage(getString(resId));
    }

    public void showMessage(String message) {
        CustomToast.INSTANCE.showToast(this, message);
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(new ProgressBar(this));
            // Because the dialog is not cancelable, neither back nor an outside tap closes it;
            // only hideLoading does.
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
