/*
 * Drives the reader screen along the same path the host uses. Each check writes a PDF of numbered
 * pages to a temporary folder, opens it with pdfViewAction under a fresh Host and the given
 * options, then reads the reader's views. Since open replaces host, view and text always look at
 * the latest reader, and a test can open several readers in turn. Page numbers in options and in
 * PDFView calls count from zero, while the tv_page counter shows them from one.
 */
package com.elrovex.uniplugin_pdfviewer;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader screen as pdfViewAction opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfViewerActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Host host;

    /**
     * The options use fastjson's lenient syntax, with unquoted keys and single quotes; path is put
     * in after parsing, so it overrides any path given there.
     */
    private PdfViewerActivity open(String name, int pages, String more) throws IOException {
        JSONObject options = JSON.parseObject(more);
        options.put("path", Host.pdf(folder.newFile(name), pages).getPath());
        host = new Host();
        return host.open(options);
    }

    private View view(int id) {
        return host.reader.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private PDFView pdfView() {
        return (PDFView) view(R.id.pdfView);
    }

    @Test
    public void titleIsNaviTitleElseFileName() throws IOException {
        open("a.pdf", 1, "{naviTitle:'Notes'}");
        assertEquals("Notes", text(R.id.toolbar_title));
        assertEquals(View.VISIBLE, view(R.id.toolbar_title).getVisibility());
        open("short.pdf", 1, "{}");
        assertEquals("short.pdf", text(R.id.toolbar_title));
        open("ChapterOneSummary.pdf", 1, "{isShowNaviTitle:false}");
        // A long file name is cut to its first two and last six characters around an ellipsis,
        // while a.longfilename stays whole. Hiding the title makes it INVISIBLE, but it still
        // holds its text.
        assertEquals("Ch...ry.pdf", text(R.id.toolbar_title));
        assertEquals(View.INVISIBLE, view(R.id.toolbar_title).getVisibility());
        open("a.longfilename", 1, "{}");
        assertEquals("a.longfilename", text(R.id.toolbar_title));
        // A bare path with no folder and no file behind it shows the fixed default title rather
        // than its name.
        host = new Host();
        host.open(JSON.parseObject("{path:'book.pdf'}"));
        assertEquals("pdf查看", text(R.id.toolbar_title));
    }

    @Test
    public void trialLabelShownUnlessIsTryFalse() throws IOException {
        open("a.pdf", 1, "{}");
        assertEquals(View.VISIBLE, view(R.id.tv_try).getVisibility());
        open("b.pdf", 1, "{isTry:false}");
        assertEquals(View.GONE, view(R.id.tv_try).getVisibility());
    }

    @Test
    public void pagesLimitedCountsShownPagesAndTotalPageReplacesTotal() throws IOException {
        // Of six pages only indexes 0, 2 and 4 are loaded, so the view holds three and the counter
        // reads 1/3; totalPage replaces only the counter's total.
        open("a.pdf", 6, "{pagesLimited:[0,2,4]}");
        assertEquals("1/3", text(R.id.tv_page));
        assertEquals(3, pdfView().getPageCount());
        open("b.pdf", 6, "{pagesLimited:[0,2,4],totalPage:100}");
        assertEquals("1/100", text(R.id.tv_page));
    }

    @Test
    public void vipBannerShowsOnLastShownPageOnly() throws IOException {
        // With three pages, defaultPage 2 is the last shown page, so the banner shows there. It
        // hides after a jump to page 0 and never shows without isHasVipLimited.
        open("a.pdf", 3, "{isHasVipLimited:true,defaultPage:2}");
        assertEquals(View.VISIBLE, view(R.id.span_vip).getVisibility());
        pdfView().jumpTo(0);
        assertEquals(View.GONE, view(R.id.span_vip).getVisibility());
        open("b.pdf", 3, "{defaultPage:2}");
        assertEquals(View.GONE, view(R.id.span_vip).getVisibility());
    }

    @Test
    public void catalogueDrawerListsEntriesAndJumps() throws IOException {
        open("a.pdf", 5, "{catalogue:[{title:'One'},{title:'Two',page:3,titleLevel:1}],defaultPage:2}");
        view(R.id.tv_catalogue).performClick();
        // Lets the RecyclerView lay out its rows so that getChildAt finds them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view(R.id.span_drawer).getVisibility());
        RecyclerView list = (RecyclerView) view(R.id.recylerview);
        TextView one = (TextView) list.getChildAt(0);
        TextView two = (TextView) list.getChildAt(1);
        assertEquals("One", one.getText().toString());
        assertEquals("Two", two.getText().toString());
        assertTrue(two.getPaddingLeft() > one.getPaddingLeft());
        two.performClick();
        assertEquals(View.GONE, view(R.id.span_drawer).getVisibility());
        // The entry's zero-based page 3 reads 4/5, and choosing the entry closes the drawer.
        assertEquals("4/5", text(R.id.tv_page));
        // An entry without a page goes to the first page.
        view(R.id.tv_catalogue).performClick();
        one.performClick();
        assertEquals("1/5", text(R.id.tv_page));
        // Back with the drawer open only closes it.
        view(R.id.tv_catalogue).performClick();
        host.back();
        assertEquals(View.GONE, view(R.id.span_drawer).getVisibility());
        assertFalse(host.reader.isFinishing());
        // No callback data means the reader sent nothing back to the module.
        assertNull(host.answer);
        open("b.pdf", 1, "{}");
        // Without a catalogue the drawer button is hidden.
        assertEquals(View.GONE, view(R.id.tv_catalogue).getVisibility());
    }

    @Test
    public void jumpDialogGoesToOneBasedPage() throws IOException {
        open("a.pdf", 6, "{}");
        // Entering 5 goes to page 5 of 6, and an empty entry then leaves the reader there. Either
        // way the single-button dialog closes on confirm.
        for (String entry : new String[]{"5", ""}) {
            view(R.id.tv_jumpto).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("提示", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
            assertEquals(View.GONE, dialog.findViewById(R.id.btn_negative).getVisibility());
            ((EditText) dialog.findViewById(R.id.et_page)).setText(entry);
            dialog.findViewById(R.id.btn_positive).performClick();
            assertFalse(dialog.isShowing());
            assertEquals("5/6", text(R.id.tv_page));
        }
    }

    @Test
    public void switchFlipsDirectionAndKeepsPage() throws IOException {
        open("a.pdf", 5, "{}");
        assertTrue(pdfView().isSwipeVertical());
        pdfView().jumpTo(2);
        // Lets the jump's rendering finish before the next change.
        host.idle();
        view(R.id.tv_switch).performClick();
        host.idle();
        assertFalse(pdfView().isSwipeVertical());
        // Horizontal mode keeps the page at 3/5, and switching back shows the same zero-based
        // index 2.
        assertEquals("3/5", text(R.id.tv_page));
        view(R.id.tv_switch).performClick();
        host.idle();
        assertTrue(pdfView().isSwipeVertical());
        assertEquals(2, pdfView().getCurrentPage());
    }

    @Test
    public void fullscreenHidesBarsAndTogglesLandscape() throws IOException {
        PdfViewerActivity reader = open("a.pdf", 2, "{}");
        view(R.id.tv_fullscreen).performClick();
        // Full screen hides the toolbar, bottom menu and counter, turns the screen landscape and
        // sets the window's full-screen flag. A second click returns to portrait and clears the
        // flag.
        for (int id : new int[]{R.id.toolbar, R.id.span_bottom_menu, R.id.tv_page}) {
            assertEquals(View.GONE, view(id).getVisibility());
        }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
        assertTrue((reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        view(R.id.tv_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, reader.getRequestedOrientation());
        assertEquals(0, reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void orientationButtonsTurnLandscapeAndBack() throws IOException {
        PdfViewerActivity reader = open("a.pdf", 2, "{}");
        // ib_toland asks for landscape and ib_backnormal for portrait.
        view(R.id.ib_toland).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
        view(R.id.ib_backnormal).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, reader.getRequestedOrientation());
    }

    @Test
    public void tapTogglesBarsAndCounter() throws IOException {
        open("a.pdf", 2, "{}");
        int[] bars = {R.id.toolbar, R.id.span_bottom_menu, R.id.tv_page};
        // The first tap hides all three bars and the second shows them again.
        for (int visibility : new int[]{View.GONE, View.VISIBLE}) {
            tap();
            for (int id : bars) {
                assertEquals(visibility, view(id).getVisibility());
            }
        }
    }

    /**
     * A press and a release 50 ms apart at one point. Idling the main looper for a second then
     * runs any tap handling that is held back past the double-tap timeout.
     */
    private void tap() {
        long now = SystemClock.uptimeMillis();
        pdfView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pdfView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
