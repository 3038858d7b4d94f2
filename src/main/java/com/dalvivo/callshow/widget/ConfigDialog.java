/*
 * Shows a bottom dialog with two switches that send the user to system screens: one for making
 * this app the default phone app, and one for the background pop-up permission. onCreateView
 * inflates the layout once and attaches the listeners. onResume resets both switches from the real
 * permission state, so after a trip to settings each switch shows what the system holds, not what
 * the user tapped. Back presses and outside taps are ignored; only the disagree view dismisses the
 * dialog.
 */
package com.dalvivo.callshow.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.core.common.util.PermissionUtils;

import base.ui.kit.util.ScreenUtils;

import cn.toput.base.ui.widget.toast.CustomToast;

import com.dalvivo.callshow.R;
import com.dalvivo.callshow.app.CallShowApplication;

/**
 * 权限设置
 * */
public class ConfigDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Kept across onCreateView calls so the layout is inflated, and its listeners attached, only
     * once.
     */
    private View rootView;
    private Switch defaultPhoneSwitch;
    private Switch allowShowSwitch;

    /**
     * Set once in initViews. When background pop-ups are not supported, the second switch is
     * hidden.
     */
    private boolean overlayAllowed = false;

    public static ConfigDialog newInstance() {
        return new ConfigDialog();
    }

    private void initViews() {
        overlayAllowed = PermissionUtils.isBackgroundPopupSupported();
        defaultPhoneSwitch = rootView.findViewById(R.id.switch_default_phone_call);
        allowShowSwitch = rootView.findViewById(R.id.switch_allow_show);
        allowShowSwitch.setVisibility(overlayAllowed ? View.VISIBLE : View.GONE);
        defaultPhoneSwitch.setOnClickListener((View v) -> {
            onDefaultPhoneClick(v);
        });
        allowShowSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already reflects the tap. Turning the switch on asks for confirmation
                // first, while turning it off opens the app's details page straight away with no
                // prompt.
                if (allowShowSwitch.isChecked()) {
                    new AlertDialog.Builder(getContext())
                            .setTitle("提示")
                            .setMessage("请打开《后台弹出界面》权限")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //开启设置页面，参数是系统的默认设置页面
                                    Intent intent = new Intent();
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // The package URI points the settings screen at this app's own
                                    // details page.
                                    intent.setData(Uri.fromParts("package", CallShowApplication.getInstance().getPackageName(), null));
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("取消", null).show();
                } else {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", CallShowApplication.getInstance().getPackageName(), null));
                    startActivity(intent);
                }
            }
        });
        rootView.findViewById(R.id.tv_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NormalDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_config, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView and again each time the user returns from a settings screen. It
        // overwrites the user's toggle with the actual state, which also undoes a switch change
        // whose prompt was cancelled.
        defaultPhoneSwitch.setChecked(PermissionUtils.isDefaultPhoneApp(getContext()));
        allowShowSwitch.setChecked(PermissionUtils.isBackgroundPopupAllowed(getContext()));
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            // Together with the line above, this blocks both back-press and outside-tap dismissal.
            dialog.setCancelable(false);

            Window window = dialog.getWindow();
            // Without a window the layout settings are skipped and the dialog keeps its default
            // size.
            if (window == null)
                return;

            // Full screen width, height matching the parent, pinned to the bottom. The transparent
            // background leaves the layout's own shape visible.
            window.setLayout(ScreenUtils.getDisplayMetrics(getActivity()).widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /*设置默认电话*/
    private void onDefaultPhoneClick(View v) {
        // Below Android M the default dialer cannot be changed. The switch is forced back off and
        // a toast explains why.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (defaultPhoneSwitch.isChecked()) {
                // From Android Q on the change-dialer intent does nothing, so the user picks the
                // default phone app in the default-apps settings. M to P use that intent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    //Q的要到默认应用里面设置
                    new AlertDialog.Builder(getContext())
                            .setTitle("提示")
                            .setMessage("请将默认电话应用设置为《来电秀》")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The result is not read here; onResume re-checks the default
                                    // phone app when the user comes back.
                                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS), 0);
                                }
                            })
                            .setNegativeButton("取消", null).show();
                } else {
                    // Android M to P: the system's change-dialer prompt is opened with this app's
                    // package as the candidate.
                    Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
                    intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, CallShowApplication.getInstance().getPackageName());
                    startActivity(intent);
                }
            }
            //关闭只有到默认应用列表里面去关
            else {
                // Switching off always goes to the default-apps settings, whatever the Android
                // version at or above M.
                startActivity(new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS));
            }
        } else {
            CustomToast.INSTANCE.showErrorToast(getContext(), "Android 6.0 以上才支持修改默认电话应用！");
            defaultPhoneSwitch.setChecked(false);
        }
    }
}
