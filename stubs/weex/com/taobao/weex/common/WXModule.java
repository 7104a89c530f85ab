// Stand-in for the uni-app (Weex) host's module base class: the host sets mWXSDKInstance and
// hands activity results to onActivityResult. The host app supplies the real class.
package com.taobao.weex.common;

import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
