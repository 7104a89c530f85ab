// Stand-in for pdfium-android's native renderer, which runs only on a device: a Robolectric shadow
// of PdfiumCore (named in robolectric.properties) that opens, measures and draws pages with PDFBox.
package com.elrovex.uniplugin_pdfviewer.stubs;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(PdfiumCore.class)
public class ShadowPdfiumCore {
    private final Map<PdfDocument, PDDocument> documents = new HashMap<>();

    /**
     * Reads the whole file, which stays open as pdfium keeps it; one that isn't a PDF throws
     * IOException, as pdfium does.
     */
    @Implementation
    protected synchronized PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        PdfDocument document = ReflectionHelpers.callConstructor(PdfDocument.class);
        documents.put(document, PDDocument.load(new FileInputStream(fd.getFileDescriptor()), password == null ? "" : password));
        return document;
    }

    @Implementation
    protected synchronized int getPageCount(PdfDocument document) {
        return documents.get(document).getNumberOfPages();
    }

    @Implementation
    protected long openPage(PdfDocument document, int pageIndex) {
        return pageIndex;
    }

    @Implementation
    protected synchronized Size getPageSize(PdfDocument document, int index) {
        PDRectangle box = documents.get(document).getPage(index).getCropBox();
        return new Size((int) box.getWidth(), (int) box.getHeight());
    }

    /**
     * Draws the page scaled to drawSizeX by drawSizeY, its corner at (startX, startY) of the bitmap.
     * Like pdfium, it logs a page that it can't draw, such as one whose document has just closed.
     */
    @Implementation
    protected synchronized void renderPageBitmap(PdfDocument document, Bitmap bitmap, int pageIndex, int startX, int startY,
                                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = image.createGraphics();
            // PDFBox clears the page's area with the background colour before drawing it.
            graphics.setBackground(Color.WHITE);
            graphics.translate(startX, startY);
            PDDocument pdDocument = documents.get(document);
            PDRectangle box = pdDocument.getPage(pageIndex).getCropBox();
            new PDFRenderer(pdDocument).renderPageToGraphics(pageIndex, graphics,
                    drawSizeX / box.getWidth(), drawSizeY / box.getHeight());
            graphics.dispose();
            bitmap.setPixels(image.getRGB(0, 0, width, height, null, 0, width), 0, width, 0, 0, width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Implementation
    protected List<PdfDocument.Link> getPageLinks(PdfDocument document, int pageIndex) {
        return new ArrayList<>();
    }

    @Implementation
    protected synchronized void closeDocument(PdfDocument document) throws IOException {
        documents.remove(document).close();
    }
}
