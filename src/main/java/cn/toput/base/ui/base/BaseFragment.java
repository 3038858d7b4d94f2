/*
 * Subclasses supply a layout id and three setup hooks. rootView is assigned before any hook runs,
 * so the hooks can look up views in it. The title is a plain holder that callers set and read.
 */
package cn.toput.base.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Inflates getLayoutId() into rootView, then runs initView, initListener and initData once the
 * view exists.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Assigned in onCreateView, so it is null before that runs.
     */
    protected View rootView;
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initListener();

    public abstract void initData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are found first so listeners can attach to them, and data is loaded last so
        // results land in views that are already set up.
        initView();
        initListener();
        initData();
    }
}
