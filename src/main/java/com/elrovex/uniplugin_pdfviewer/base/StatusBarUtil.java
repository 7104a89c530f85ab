package com.elrovex.uniplugin_pdfviewer.base;

import android.app.Activity;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * Sets or clears the window's full-screen flag, which hides the status bar.
     */
    public static void fullscreen(boolean enable, Activity activity) {
        if (enable) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
