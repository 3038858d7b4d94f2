/*
 * Fills the activity with a WebView that loads the back end's service address joined to the path
 * passed in.
 */
package com.dalvivo.callshow.app.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import cn.toput.base.ui.base.BaseActivity;

import com.dalvivo.callshow.data.GlobalDataRepository;

/**
 * Shows a page of the app's back end, such as /laidianxiu/reg.
 */
public class AppWebActivity extends BaseActivity {

    private static final String EXTRA_PATH = "path";

    public static void start(Context context, String path) {
        context.startActivity(new Intent(context, AppWebActivity.class).putExtra(EXTRA_PATH, path));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // The address and the path are joined exactly as they are, with no separator added between
        // them.
        webView.loadUrl(GlobalDataRepository.INSTANCE.getServiceAddress() + getIntent().getStringExtra(EXTRA_PATH));
    }
}
