package com.elrovex.uniplugin_pdfviewer;

import android.app.Activity;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSONObject;
import com.github.barteksc.pdfviewer.PDFView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The uni-app host's part, played under Robolectric: a page with its WXSDKInstance and the module on
 * it; opens the reader that pdfViewAction asks for and hands its result back to the module.
 */
class Host {
    final Activity page = Robolectric.buildActivity(Activity.class).setup().get();
    final PdfViewerModule module = new PdfViewerModule();
    JSONObject answer;
    PdfViewerActivity reader;

    Host() {
        module.mWXSDKInstance = new WXSDKInstance(page);
    }

    /**
     * Calls pdfViewAction as JavaScript does; returns the reader it opened, loaded, or null.
     */
    PdfViewerActivity open(JSONObject options) {
        module.pdfViewAction(options, new JSCallback() {
            @Override
            public void invoke(Object data) {
                answer = (JSONObject) data;
            }
        });
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        if (started == null) {
            return null;
        }
        reader = Robolectric.buildActivity(PdfViewerActivity.class, started.intent).setup().visible().get();
        idle();
        return reader;
    }

    /**
     * Runs the main looper until the document has loaded or the reader has closed, then lets the
     * page renderer finish, as a user waits for the page before the next tap: a reload while it
     * draws can stop the library's render thread.
     */
    void idle() {
        PDFView pdfView = reader.findViewById(R.id.pdfView);
        for (int i = 0; i < 500 && pdfView.getPageCount() == 0 && !reader.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        HandlerThread renderer = ReflectionHelpers.getField(pdfView, "renderingHandlerThread");
        if (renderer.getLooper() != null) {
            shadowOf(renderer.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The Back key, pressed and released.
     */
    void back() {
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Hands the closed reader's result to the module, as the host does; returns the callback's data.
     */
    JSONObject result() {
        module.onActivityResult(PdfViewerModule.REQUEST_CODE, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        return answer;
    }

    /**
     * Writes a PDF whose pages show their numbers.
     */
    static File pdf(File file, int pages) throws IOException {
        try (PDDocument document = new PDDocument()) {
            for (int i = 1; i <= pages; i++) {
                PDPage page = new PDPage();
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.beginText();
                    content.setFont(PDType1Font.HELVETICA_BOLD, 96);
                    content.newLineAtOffset(200, 400);
                    content.showText(String.valueOf(i));
                    content.endText();
                }
            }
            document.save(file);
        }
        return file;
    }
}
