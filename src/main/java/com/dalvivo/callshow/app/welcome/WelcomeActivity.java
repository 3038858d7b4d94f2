/*
 * Chooses what to do from the intent's action and the first-open flag kept by
 * PreferenceLocalDataSource. The flag is cleared only when the agreement is accepted, so closing
 * the dialog without agreeing asks again on the next launch.
 */
package com.dalvivo.callshow.app.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import cn.toput.base.ui.base.BaseActivity;

import com.dalvivo.callshow.R;
import com.dalvivo.callshow.app.main.MainActivity;
import com.dalvivo.callshow.data.source.local.PreferenceLocalDataSource;
import com.dalvivo.callshow.widget.FirstAgreeDialog;

/**
 * The launcher. The first open asks for the agreement before the main screen; later opens go
 * straight on. Started from the app on its return from the background, it shows for a moment and
 * closes back to the screen the user was on.
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * 1.5 seconds on screen when started other than from the launcher.
     */
    private static final long SHOW_MILLIS = 1500L;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // A launcher start carries ACTION_MAIN. Any other start only shows this screen briefly and
        // then closes, without opening the main screen.
        if (!Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            new Handler(Looper.getMainLooper()).postDelayed(this::finish, SHOW_MILLIS);
        } else if (PreferenceLocalDataSource.INSTANCE.getKeyFirstOpen()) {
            FirstAgreeDialog dialog = FirstAgreeDialog.newInstance();
            dialog.setAgreeListener(() -> {
                // The flag is cleared only after agreeing, and before the main screen opens.
                PreferenceLocalDataSource.INSTANCE.setKeyFirstOpen(false);
                openMain();
            });
            dialog.show(getSupportFragmentManager(), "first_agree");
        } else {
            openMain();
        }
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing here means back from the main screen does not return to this one.
        finish();
    }
}
