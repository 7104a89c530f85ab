/*
 * Checks what pdfViewAction sends back through its callback: nothing while the reader is open, and
 * code 1 with no reader when the path is missing or empty. After Back or the toolbar's back it
 * sends code 0 with the zero-based current page, and code 2 when the file can't be read. Each test
 * uses the one Host field and at most one book.pdf, since TemporaryFolder.newFile fails on a name
 * that already exists.
 */
package com.elrovex.uniplugin_pdfviewer;

import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * pdfViewAction opens the reader, or answers at once, and the callback gets its result.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfViewerModuleTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Host host = new Host();

    private JSONObject options(int pages, String more) throws IOException {
        JSONObject options = JSON.parseObject(more);
        options.put("path", Host.pdf(folder.newFile("book.pdf"), pages).getPath());
        return options;
    }

    private String counter() {
        return ((TextView) host.reader.findViewById(R.id.tv_page)).getText().toString();
    }

    @Test
    public void opensAtDefaultPageInGivenDirection() throws IOException {
        host.open(options(5, "{defaultPage:2,isHorizontal:true}"));
        assertEquals("3/5", counter());
        assertFalse(((PDFView) host.reader.findViewById(R.id.pdfView)).isSwipeVertical());
        assertNull(host.answer);
    }

    @Test
    public void missingOrEmptyPathAnswersCode1AndOpensNothing() {
        assertNull(host.open(JSON.parseObject("{path:''}")));
        // The exact string pins the message text, the key order and the code as a string.
        assertEquals("{\"msg\":\"path无效\",\"code\":\"1\"}", host.answer.toJSONString());
        // Cleared so that the next assertion sees only the second call's answer.
        host.answer = null;
        assertNull(host.open(JSON.parseObject("{naviTitle:'x'}")));
        assertEquals("1", host.answer.getString("code"));
    }

    @Test
    public void backAnswersSuccessWithCurrentPage() throws IOException {
        host.open(options(4, "{defaultPage:1}"));
        host.back();
        assertTrue(host.reader.isFinishing());
        JSONObject answer = host.result();
        assertEquals("0", answer.getString("code"));
        assertEquals("success", answer.getString("msg"));
        // curPage is zero-based: defaultPage 1 comes back as 1, though the counter showed 2/4.
        assertEquals(1, answer.getIntValue("curPage"));
    }

    @Test
    public void toolbarBackAnswersSuccess() throws IOException {
        host.open(options(3, "{defaultPage:2}"));
        host.reader.findViewById(R.id.toolbar_back).performClick();
        assertEquals(2, host.result().getIntValue("curPage"));
    }

    @Test
    public void unreadableFileClosesReaderWithCode2() throws IOException {
        // An empty file exists but isn't a PDF, and the other path has no file at all.
        File notPdf = folder.newFile("broken.pdf");
        for (String path : new String[]{folder.getRoot() + "/missing.pdf", notPdf.getPath()}) {
            host.open(JSON.parseObject("{path:'" + path + "'}"));
            // The reader closes itself without Back, and its result still has to be handed to the
            // module.
            assertTrue(host.reader.isFinishing());
            JSONObject answer = host.result();
            assertEquals("2", answer.getString("code"));
            assertNotNull(answer.getString("msg"));
            assertEquals(0, answer.getIntValue("curPage"));
        }
    }
}
