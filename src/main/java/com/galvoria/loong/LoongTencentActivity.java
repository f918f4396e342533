/*
 * Activity variant that stores itself in the inherited instance field on construction. Its
 * initActivity only sets up the locale. Every onResume reruns resolution setup and startApp, and
 * the myResume hook resumes media through MediaManager.
 */
package com.galvoria.loong;

import android.os.Bundle;

import javax.microedition.media.MediaManager;

public class LoongTencentActivity extends LoongActivity {

    public static boolean tencentLoginOk = false;

    public LoongTencentActivity() {
        super();
        instance = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initActivity() {
        initLocale();
    }

    @SuppressWarnings("static-access")
    @Override
    protected void onResume() {
        super.onResume();
        initResolution();
        this.startApp();
    }

    @Override
    protected void myResume() {
        MediaManager.getInstance().resumeMedia();
    }
}
