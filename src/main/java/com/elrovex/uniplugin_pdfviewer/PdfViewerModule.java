/*
 * Offers one JavaScript-callable method, pdfViewAction, which turns an options object into Intent
 * extras and starts PdfViewerActivity for a result. The JavaScript callback is kept in a field
 * until onActivityResult sees the matching request code. It is then invoked with the code, message
 * and page that the activity put in its result. An option that is absent or null adds no extra, so
 * the activity's own default applies. An empty or missing path answers at once with code "1" and
 * starts nothing.
 */
package com.elrovex.uniplugin_pdfviewer;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elrovex.uniplugin_pdfviewer.entity.CatalogueEntity;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.List;

public class PdfViewerModule extends WXModule {
    private final String TAG = "PdfViewerModule";

    public PdfViewerModule() {
    }

    /**
     * Holds only the latest call's callback; a second call before a result arrives replaces it.
     */
    private JSCallback callback;
    /**
     * Request code for the launch. onActivityResult handles a result only when it matches, and the
     * activity also passes this value as its result code.
     */
    public static final int REQUEST_CODE = 1000;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked. code and msg come from the activity's result Intent, and
        // curPage falls back to 0 when absent.
        if (requestCode == REQUEST_CODE) {
            if (callback != null) {
                JSONObject result = new JSONObject();
                result.put("code", data.getStringExtra(Constant.EXTRA_CODE));
                result.put("msg", data.getStringExtra(Constant.EXTRA_MSG));
                result.put("curPage", data.getIntExtra(Constant.EXTRA_PAGE, 0));
                callback.invoke(result);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Runs on the UI thread. Unless the instance context is an Activity, which
     * startActivityForResult needs, nothing starts and no callback fires.
     */
    @JSMethod(uiThread = true)
    public void pdfViewAction(JSONObject options, JSCallback jsCallback) {
        this.callback = jsCallback;
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
            // Only a non-empty path launches the viewer; otherwise the else branch reports code
            // "1".
            if (options.containsKey("path") && !TextUtils.isEmpty(options.getString("path"))) {
                Intent intent = new Intent(mWXSDKInstance.getContext(), PdfViewerActivity.class);
                /**
                  * path字段 pdf文件路径
                  */
                intent.putExtra(Constant.EXTRA_PATH, options.getString("path"));
                /**
                  * isHorizontal字段，true为左右滑动
                  */
                if (options.containsKey("isHorizontal")) {
                    // An absent key sends false, so the pages swipe vertically.
                    intent.putExtra(Constant.EXTRA_IS_HORI, options.getBooleanValue("isHorizontal"));
                } else {
                    intent.putExtra(Constant.EXTRA_IS_HORI, false);
                }
                /**
                  * naviTitle标题内容
                  */
                if (options.containsKey("naviTitle") && !TextUtils.isEmpty(options.getString("naviTitle"))) {
                    intent.putExtra(Constant.EXTRA_TITLE, options.getString("naviTitle"));
                }

                /**
                  * isShowNaviTitle 是否显示标题栏
                  */
                if (options.containsKey("isShowNaviTitle") && options.getBoolean("isShowNaviTitle") != null) {
                    // getBoolean gives null for a null value; such a value is skipped, so the
                    // activity's default of showing the title applies.
                    intent.putExtra(Constant.EXTRA_IS_SHOW_NAVI_TITLE, options.getBooleanValue("isShowNaviTitle"));
                }

                /**
                  * defaultPage 默认显示页号
                  */
                if (options.containsKey("defaultPage") && options.getInteger("defaultPage") != null) {
                    // Sent as given; with no value the activity opens page 0.
                    intent.putExtra(Constant.EXTRA_DEFAULT_PAGE, options.getInteger("defaultPage").intValue());
                }
                /**
                  * totalPage 文件总页数
                  */
                if (options.containsKey("totalPage") && options.getInteger("totalPage") != null) {
                    // Without this extra the activity gets -1 and uses the view's own page count
                    // in the counter.
                    intent.putExtra(Constant.EXTRA_TOTALPAGE, options.getInteger("totalPage"));
                }

                /**
                  * isHasVipLimited 是否有vip限制内容
                  */
                if (options.containsKey("isHasVipLimited") && options.getBoolean("isHasVipLimited") != null) {
                    // When sent, true turns on the VIP panel on the last loaded page.
                    intent.putExtra(Constant.EXTRA_ISHASVIPLIMITED, options.getBoolean("isHasVipLimited"));
                }
                /**
                  * isTry 是否为试读
                  */
                if (options.containsKey("isTry") && options.getBoolean("isTry") != null) {
                    // Without this extra the activity shows the trial label.
                    intent.putExtra(Constant.EXTRA_IS_TRY, options.getBoolean("isTry"));
                }
                /**
                  * pagesLimited 受限的页码数组
                  */
                if (options != null && options.containsKey("pagesLimited") && options.getJSONArray("pagesLimited") != null
                        && options.getJSONArray("pagesLimited").size() > 0) {
                    // Copies the JSON array into an int array for the Intent, so [2,3,4] becomes
                    // int[]{2,3,4}. An empty array sends nothing, and the activity then gets null.
                    Integer[] resultArr = options.getJSONArray("pagesLimited").toArray(new Integer[0]);
                    int[] pages = new int[resultArr.length];
                    for (int i = 0; i < resultArr.length; i++) {
                        pages[i] = resultArr[i];
                    }
                    intent.putExtra(Constant.EXTRA_PAGESLIMITED, pages);
                }
                /**
                  * catalogue 目录
                  */
                if (options != null && options.containsKey("catalogue") && options.getJSONArray("catalogue") != null
                        && options.getJSONArray("catalogue").size() > 0) {
                    // Builds one entity per JSON object. A missing page becomes -1 and a missing
                    // titleLevel becomes 0, while a missing title is stored as returned by
                    // getString.
                    List<CatalogueEntity> catalogueEntityList = new ArrayList<>();
                    for (int i = 0; i < options.getJSONArray("catalogue").size(); i++) {
                        JSONObject entityObject = options.getJSONArray("catalogue").getJSONObject(i);
                        CatalogueEntity entity = new CatalogueEntity();
                        entity.setTitle(entityObject.getString("title"));
                        if (entityObject.containsKey("page"))
                            entity.setPage(entityObject.getIntValue("page"));
                        else
                            entity.setPage(-1);

                        if (entityObject.containsKey("titleLevel"))
                            entity.setTitleLevel(entityObject.getIntValue("titleLevel"));
                        else
                            entity.setTitleLevel(0);
                        catalogueEntityList.add(entity);
                    }
                    // The list is sent as Parcelables, and the activity reads it back with
                    // getParcelableArrayListExtra under the same key.
                    intent.putParcelableArrayListExtra(Constant.EXTRA_CATALOGUE, (ArrayList) catalogueEntityList);
                }

                ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, REQUEST_CODE);
            } else {
                // Answers at once with code "1" and a message; no activity starts and
                // onActivityResult is not involved.
                if (jsCallback != null) {
                    JSONObject result = new JSONObject();
                    result.put("code", "1");
                    result.put("msg", "path无效");
                    jsCallback.invoke(result);
                }
            }
        }

    }


}
