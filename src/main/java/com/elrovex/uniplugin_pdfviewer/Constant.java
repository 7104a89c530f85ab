/*
 * Names the Intent extra keys that PdfViewerModule and PdfViewerActivity share. The keys above the
 * blank line carry launch options into the viewer, and the last three carry its result back.
 */
package com.elrovex.uniplugin_pdfviewer;

public interface Constant {
    String EXTRA_PATH = "extra_path";
    String EXTRA_IS_HORI = "extra_is_hori";
    String EXTRA_TITLE = "extra_title";
    String EXTRA_IS_SHOW_NAVI_TITLE = "extra_isShowNaviTitle";
    String EXTRA_DEFAULT_PAGE = "extra_default_page";
    String EXTRA_ISHASVIPLIMITED = "extra_is_has_vip_limited";
    String EXTRA_PAGESLIMITED = "extra_pages_limited";
    String EXTRA_TOTALPAGE = "extra_total_page";
    String EXTRA_CATALOGUE = "extra_catalogue";
    String EXTRA_IS_TRY="extra_is_try";

    String EXTRA_PAGE = "extra_page";
    String EXTRA_CODE = "extra_code";
    String EXTRA_MSG = "extra_msg";
}
