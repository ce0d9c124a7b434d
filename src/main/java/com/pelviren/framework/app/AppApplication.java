package com.pelviren.framework.app;

import com.blankj.utilcode.util.Utils;
import com.pelviren.base.BaseApp;

/**
 * Application base of the apps: after the base set-up it calls {@link #prepare()}, where a
 * subclass initialises its libraries.
 */
public class AppApplication extends BaseApp {

    @Override
    public void onCreate() {
        super.onCreate();
        // utilcode normally initialises itself from its manifest provider; doing it here too keeps
        // it working where library providers are not run.
        Utils.init(this);
        prepare();
    }

    /**
     * Called once from onCreate. Subclasses call super first.
     */
    protected void prepare() {
    }
}
