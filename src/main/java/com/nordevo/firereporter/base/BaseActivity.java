package com.nordevo.firereporter.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.MenuRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.nordevo.firereporter.R;

/**
 * Screen with a title bar: the activity_container layout holds the bar (top_bar) and below it the
 * screen's own layout, inflated into content_container. onCreate runs attachLayoutRes, initView
 * and initData in this order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;

    private Toolbar mTopBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_container);
        mTopBar = findViewById(R.id.top_bar);
        mTopBar.setTitle(getTitle());
        FrameLayout container = findViewById(R.id.content_container);
        getLayoutInflater().inflate(attachLayoutRes(), container, true);
        initView();
        initData();
    }

    @LayoutRes
    protected abstract int attachLayoutRes();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * setTitle shows the title in the title bar.
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (mTopBar != null) {
            mTopBar.setTitle(title);
        }
    }

    protected void showTitleBar(boolean show) {
        mTopBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Full screen: the status bar is hidden.
     */
    protected void hideStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Puts the menu's items into the title bar; their clicks go to the listener.
     */
    protected void createOptionMenu(@MenuRes int menuRes, Toolbar.OnMenuItemClickListener listener) {
        mTopBar.getMenu().clear();
        mTopBar.inflateMenu(menuRes);
        mTopBar.setOnMenuItemClickListener(listener);
    }
}
