/*
 * Parses an XHTML stream as XML, lays it out, and writes the rendered PDF to a file path.
 */
package com.vmops.utils.pdf;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.xhtmlrenderer.pdf.ITextRenderer;
import org.xhtmlrenderer.resource.XMLResource;

/**
 * Renders XHTML pages to PDF files.
 */
public class PdfGenerator {

    public void generatePdfFromHtml(InputStream html, String pdfFilePath) throws FileNotFoundException, IOException {
        ITextRenderer renderer = new ITextRenderer();
        renderer.setDocument(XMLResource.load(html).getDocument(), null);
        // Layout must run before createPDF. The output file is created or overwritten only after
        // parsing and layout have succeeded.
        renderer.layout();
        try (OutputStream out = new FileOutputStream(pdfFilePath)) {
            renderer.createPDF(out);
        }
    }
}
