package com.elrovex.uniplugin_pdfviewer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start: calls pdfViewAction with the JavaScript options in -Doptions, presses Back once the
 * reader has loaded and prints what the callback received. -Dpages=N first writes an N-page PDF at
 * the options' path.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfViewerStart {

    @Test
    public void start() throws Exception {
        JSONObject options = JSON.parseObject(System.getProperty("options", "{}"));
        if (System.getProperty("pages") != null) {
            Host.pdf(new File(options.getString("path")), Integer.parseInt(System.getProperty("pages")));
        }
        Host host = new Host();
        if (host.open(options) != null) {
            if (!host.reader.isFinishing()) {
                host.back();
            }
            host.result();
        }
        System.out.println("callback: " + host.answer);
    }
}
