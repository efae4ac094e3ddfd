/*
 * Integration tests. One renders a small XHTML page to PDF and reads its text back; the others
 * upload files over SFTP and check where they land. The test context file is loaded on top of the
 * base class's context. Each transfer test calls configure first, replacing the service's settings
 * and rerunning init, so it does not depend on settings left by another test.
 */
package service;

import com.jcraft.jsch.SftpException;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.vmops.internal.service.UsageTransferService;
import com.vmops.model.MediationConfiguration;
import com.vmops.utils.pdf.PdfGenerator;

import common.ServiceTestsBase;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;

/**
 * Checks what the jobs leave behind: the PDF's text and the file on the SFTP server.
 */
@ContextConfiguration(inheritLocations = true, locations = { "classpath:/applicationContext-testService.xml" })
public class ServiceResultsTest extends ServiceTestsBase {
    @Autowired
    PdfGenerator pdfGenerator;
    @Autowired
    UsageTransferService usageTransferService;

    @Test
    public void testPdfHoldsPageText() throws Exception {
        String html = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><h2>Usage</h2>"
                + "<table><tr><td>account-7</td><td>12 hours</td></tr></table></body></html>";
        File pdf = File.createTempFile("usage", ".pdf");
        pdfGenerator.generatePdfFromHtml(new ByteArrayInputStream(html.getBytes("UTF-8")), pdf.getPath());
        // The whole small table fits on page 1. The extracted text is passed as the assertion
        // message, so a failure shows what was read.
        String text = new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
        Assert.assertTrue(text, text.contains("Usage") && text.contains("account-7") && text.contains("12 hours"));
    }

    private void configure(String path) {
        List<MediationConfiguration> mediationConfigurations = new ArrayList<MediationConfiguration>();
        // No password entry is given, so init leaves the password null. Init still accepts these
        // settings because it never checks the password.
        String[][] settings = { { "transfer_protocol", "sftp" }, { "transfer_location_host", "localhost" },
                { "transfer_location_path", path }, { "transfer_protocol_username", "admin" } };
        for (String[] setting : settings) {
            MediationConfiguration mediationConfiguration = new MediationConfiguration();
            mediationConfiguration.setPropertyName(setting[0]);
            mediationConfiguration.setPropertyValue(setting[1]);
            mediationConfigurations.add(mediationConfiguration);
        }
        usageTransferService.setMediationConfiguration(mediationConfigurations);
        Assert.assertTrue(usageTransferService.init());
    }

    @Test
    public void testTransferStoresFileInPath() throws Exception {
        configure("share/MD0_DATA/hudson");
        Path source = Files.createTempFile("usage", ".txt");
        // Using nanoTime makes the content unique to each run, so a file left by an earlier run
        // cannot make the comparison pass.
        Files.writeString(source, "usage " + System.nanoTime());
        usageTransferService.transfer(source.toFile());
        // The test expects the SFTP server from the test context to store uploads under
        // target/test-classes/sftp, with the configured path beneath it.
        Path stored = Path.of("target/test-classes/sftp/share/MD0_DATA/hudson", source.getFileName().toString());
        Assert.assertEquals(Files.readString(source), Files.readString(stored));
    }

    @Test(expected = SftpException.class)
    public void testTransferFailsWhenPathMissing() throws Exception {
        // This folder is expected to be absent on the server, so cd in transfer throws
        // SftpException before anything is uploaded.
        configure("share/missing");
        usageTransferService.transfer(new File(getClass().getResource("/transfer-file.txt").toURI()));
    }
}
