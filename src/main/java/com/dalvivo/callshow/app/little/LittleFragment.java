/*
 * Hosts the SDK's LittleVideoFragment as a child inside this fragment's layout. initView registers
 * shareCallback with the YLUIConfig singleton and onDestroy unregisters it, so the registration
 * spans the fragment's life. initData adds or re-shows the child through a single child-fragment
 * transaction.
 */
package com.dalvivo.callshow.app.little;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import cn.toput.base.ui.base.BaseFragment;

import com.draralio.sdk.entity.MediaInfo;
import com.draralio.sdk.player.UserCallback;
import com.draralio.sdk.player.entity.PlayData;
import com.draralio.sdk.ui.configs.ShareCallback;
import com.draralio.sdk.ui.configs.YLUIConfig;
import com.draralio.sdk.ui.littlevideo.LittleVideoFragment;
import com.dalvivo.callshow.R;

public class LittleFragment extends BaseFragment {


    private FrameLayout container;

    private LittleVideoFragment videoFragment;

    public static LittleFragment newInstance() {
        return new LittleFragment();
    }

    private void showVideoFragment() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The child fragment is created and added only on the first call; later calls just show
        // the instance kept in videoFragment, or the one that the child manager restored.
        if (videoFragment == null) {
            // Looking the child up by its simple class name finds an instance the child manager
            // restored after recreation. This keeps a second copy from being stacked in the
            // container.
            videoFragment = (LittleVideoFragment) getChildFragmentManager().findFragmentByTag(LittleVideoFragment.class.getSimpleName());
        }
        if (videoFragment == null) {
            videoFragment = LittleVideoFragment.newInstance();
            transaction.add(R.id.container, videoFragment, LittleVideoFragment.class.getSimpleName());
            // The callback returns false for every event and does nothing else.
            videoFragment.setUserCallBack(new UserCallback() {
                @Override
                public boolean event(int what, PlayData data, int position) {
                    return false;
                }
            });

        } else {
            transaction.show(videoFragment);
        }
        // commitAllowingStateLoss lets the commit run even after state has been saved. The cost is
        // that this change may be lost when that state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Kept in a field so initView registers this one instance.
     */
    private ShareCallback shareCallback = new ShareCallback() {
        @Override
        public void onShare(Context context, MediaInfo mediaInfo) {
            // mediaInfo 为分享的视频实体
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 解注册回调监听
        YLUIConfig.getInstance().unRegisterShareCallBack();
    }

    @Override
    public void initView() {
        container = rootView.findViewById(R.id.container);
        // 注册回调监听
        YLUIConfig.getInstance().registerShareCallBack(shareCallback);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        showVideoFragment();
    }

    @Override
    public int getLayoutId() {
        // This layout must contain R.id.container, because the child fragment is added by that id.
        return R.layout.little_fragment;
    }
}
