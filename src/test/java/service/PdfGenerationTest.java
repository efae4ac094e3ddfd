/*
 * Checks that the autowired PdfGenerator turns an XHTML document held in memory into a PDF file on
 * disk. The single test builds the markup as a string and streams its bytes to generatePdfFromHtml
 * with a fixed output path. It passes only if a file exists at that path afterwards, and never
 * looks inside the PDF.
 */
package service;

import com.vmops.utils.pdf.PdfGenerator;

import common.ServiceTestsBase;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import junit.framework.Assert;

import org.apache.log4j.Logger;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class PdfGenerationTest extends ServiceTestsBase {
    private static Logger logger = Logger.getLogger(PdfGenerationTest.class);
    @Autowired
    PdfGenerator pdfGenerator;
    
    @Test
    public void testGeneratePdfFromHtml(){
        // The markup is a complete XHTML document with XML declaration, doctype and namespace, and
        // exercises inline font family, colour and size styles plus tables with horizontal and
        // vertical headers.
        String textToWrite =
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                    + "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n"
                    + "<html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:xhtml=\"http://www.w3.org/1999/xhtml\">\n"
                    + "<body>\n" + "<h1>Test Invoice</h1>\n"
                    + "<p style=\"font-family:verdana;color:red;\">This text is in Verdana and red</p>\n"
                    + "<p style=\"font-family:times;color:green;\">This text is in Times and green</p>\n"
                    + "<p style=\"font-size:30px;\">This text is 30 pixels high</p>\n"
                    + "<table border=\"1\"><tr><th>Name</th><th>Telephone</th><th>Telephone</th></tr><tr><td>Bill Gates</td><td>555 77 854</td><td>555 77 855</td></tr></table>\n"
                    + "<h4>Vertical headers:</h4><table border=\"1\"><tr><th>First Name:</th><td>Bill Gates</td></tr><tr><th>Telephone:</th><td>555 77 854</td></tr><tr><th>Telephone:</th><td>555 77 855</td></tr></table>"
                    + "</body></html>";

        // Every character here is ASCII, so getBytes() with the platform default charset yields
        // the same bytes as the declared utf-8.
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(textToWrite.getBytes());
        // A fixed path under /tmp ties the test to a Unix-like file system, and runs that write
        // the same name share this one file.
        String pdfFilePath = "/tmp/testhtmltopdf.pdf";
        // Both exceptions are only logged, so a failed generation shows up through the existence
        // check below, not as a thrown error; a file left by an earlier run is removed first.
        new File(pdfFilePath).delete();
        try {
            pdfGenerator.generatePdfFromHtml(byteArrayInputStream, pdfFilePath);
        } catch (FileNotFoundException e) {
            logger.error("Error found ...", e);
        } catch (IOException e) {
            logger.error("Error found ...", e);
        }
        
        File file = new File(pdfFilePath);
        // Only existence is asserted; size and content of the generated file are not checked.
        Assert.assertTrue(file.exists());
    }
}
