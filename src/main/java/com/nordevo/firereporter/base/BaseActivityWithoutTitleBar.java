package com.nordevo.firereporter.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Screen whose own layout is the whole content, with no title bar. onCreate runs
 * attachLayoutRes, initView and initData in this order.
 */
public abstract class BaseActivityWithoutTitleBar extends AppCompatActivity {

    protected Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(attachLayoutRes());
        initView();
        initData();
    }

    @LayoutRes
    protected abstract int attachLayoutRes();

    protected abstract void initView();

    protected abstract void initData();
}
