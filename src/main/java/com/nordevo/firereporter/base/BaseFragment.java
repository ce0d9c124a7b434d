/*
 * Base for fragments whose view is inflated from the layout a subclass names in attachLayoutRes.
 * The context is kept from onAttach, and the inflated root is kept for getContentView. After
 * onViewCreated, the subclass's initView runs before initData, so views are looked up before data
 * is loaded into them.
 */
package com.nordevo.firereporter.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment over the layout of attachLayoutRes. Once the view exists, initView and then initData
 * run.
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;

    private View mContentView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mContentView = inflater.inflate(attachLayoutRes(), container, false);
        return mContentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    /**
     * The view inflated from attachLayoutRes; null before onCreateView.
     */
    public View getContentView() {
        return mContentView;
    }

    @LayoutRes
    protected abstract int attachLayoutRes();

    protected abstract void initView();

    protected abstract void initData();
}
