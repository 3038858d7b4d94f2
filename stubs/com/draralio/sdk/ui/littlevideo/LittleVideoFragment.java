/*
 * Its view is a single centred white text label instead of a video player.
 */
package com.draralio.sdk.ui.littlevideo;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.draralio.sdk.player.UserCallback;

/**
 * Stand-in for the short-video SDK's video feed: a plain view in place of the videos.
 */
public class LittleVideoFragment extends Fragment {

    private UserCallback userCallback;

    public static LittleVideoFragment newInstance() {
        return new LittleVideoFragment();
    }

    public void setUserCallBack(UserCallback userCallback) {
        this.userCallback = userCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getContext());
        view.setText("小视频");
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
