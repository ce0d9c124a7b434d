package com.nordevo.firereporter.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog fragment over the layout of attachLayoutRes. Once the view and the dialog exist,
 * initView and then initData run.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private View mRootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(attachLayoutRes(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    /**
     * Looks the id up in this dialog's layout.
     */
    public <T extends View> T findViewById(@IdRes int id) {
        return mRootView.findViewById(id);
    }

    @LayoutRes
    protected abstract int attachLayoutRes();

    protected abstract void initView();

    /**
     * Empty unless a dialog has data to load.
     */
    protected void initData() {
    }
}
