// Stand-in for the uni-app (Weex) host's page instance, which no registry serves: only what the
// plug-in calls. The host app supplies the real class.
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {
    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
