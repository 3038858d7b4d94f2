/*
 * Shows the app name with its version on the line below, and opens two back-end pages in
 * AppWebActivity.
 */
package com.dalvivo.callshow.app.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.toput.base.ui.base.BaseActivity;

import com.blankj.utilcode.util.AppUtils;
import com.dalvivo.callshow.R;
import com.dalvivo.callshow.app.web.AppWebActivity;

public class AboutActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.tv_name)).setText(getString(R.string.app_name) + "\nv" + AppUtils.getAppVersionName());
        // The paths are relative; AppWebActivity puts the service address in front of them.
        findViewById(R.id.tv_agree).setOnClickListener(v -> AppWebActivity.start(this, "/laidianxiu/reg"));
        findViewById(R.id.tv_privacy).setOnClickListener(v -> AppWebActivity.start(this, "/laidianxiu/privacy"));
    }
}
